/*
 * Empty marker object with no state; only its type carries meaning.
 */
package com.mitevia.jzsq.bean.even;

public class StartMainActivitySuccess {
    public StartMainActivitySuccess(){

    }
}
