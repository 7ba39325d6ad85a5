package com.mitevia.jzsq.bean;

/**
 * One entry of the personal-data city list.
 */
public class PersonalBean {
}
