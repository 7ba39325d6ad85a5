/*
 * Marker event with no fields; its class alone identifies it.
 */
package com.mitevia.jzsq.bean.even;

/**
 * Carries no data; posting it only signals that the menu finished loading.
 */
public class InitMenuSuccessEvent {
    public InitMenuSuccessEvent(){

    }
}
