// The binder that GrayService and RomoService hand each other when they bind.
package com.lanvezo.NJactivity;

interface IMyAidlInterface {
    String getServiceName();
}
