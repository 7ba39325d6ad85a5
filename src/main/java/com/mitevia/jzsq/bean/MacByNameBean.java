package com.mitevia.jzsq.bean;

/**
 * Pairs a door device's MAC address with its name.
 */
public class MacByNameBean {
}
