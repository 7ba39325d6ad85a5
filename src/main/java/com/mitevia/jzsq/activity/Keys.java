/*
 * Groups the payment partner, seller, private key and public key as static final string constants
 * in a final class that holds only these values.
 */
package com.mitevia.jzsq.activity;

/**
 * 支付宝支付相关的密钥配置
 */
public final class Keys {

	public static final String DEFAULT_PARTNER = "";
	public static final String DEFAULT_SELLER = "";

	// 商户私钥
	public static final String PRIVATE = "";

	// 支付宝公钥
	public final static String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}
