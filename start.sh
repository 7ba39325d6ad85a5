#!/bin/bash
# Starts the web service and signalling stand-ins, then the app: its launcher under Robolectric,
# following the screens it starts (texts printed, pictures in target/start), then its tabs.
# ./start.sh USER PASSWORD starts it as a user who logged in before with "remember me".
cd "$(dirname "$0")"
mvn -q -f stubs/server/pom.xml compile exec:java & server=$!
mvn -q -f stubs/signaling/pom.xml compile exec:java & signaling=$!
trap 'kill $server $signaling 2>/dev/null' EXIT
for port in 8090 8095; do
  until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 1; done
done
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.user="$1" -Dstart.password="$2"
