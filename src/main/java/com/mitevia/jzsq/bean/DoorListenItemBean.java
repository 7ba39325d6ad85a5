/*
 * Describes one door entry: a house name, building id, door number and door type, plus flags for
 * whether the entry is a building and whether it is listened to. The boolean accessors are named
 * getIsBuilding and getIsListen rather than using an is prefix. Values read null, 0 or false until
 * set.
 */
package com.mitevia.jzsq.bean;

public class DoorListenItemBean {
    private String houseName;
    private int buildId;
    private boolean isBuilding;
    private boolean isListen;
    private String doorNumber;
    private int doorType;
    public void setHouseName(String houseName){
        this.houseName=houseName;
    }
    public String getHouseName(){
        return this.houseName;
    }
    public void setBuildId(int buildId){
        this.buildId=buildId;
    }
    public int getBuildId(){
        return this.buildId;
    }
    public void setIsBuilding(boolean isBuilding){
        this.isBuilding=isBuilding;
    }
    public boolean getIsBuilding(){
        return this.isBuilding;
    }
    public void setIsListen(boolean isListen){
        this.isListen=isListen;
    }
    public boolean getIsListen(){
        return this.isListen;
    }
    public void setDoorNumber(String doorNumber){
        this.doorNumber=doorNumber;
    }
    public String getDoorNumber(){
        return this.doorNumber;
    }
    public void setDoorType(int doorType){
        this.doorType=doorType;
    }
    public int getDoorType(){
        return this.doorType;
    }
}
