package com.mitevia.requestmanger.listener;

import com.mitevia.requestmanger.error.RequestException;

/**
 * 全局异常监听
 */
public interface OnGlobalExceptionListener {
	//如果该方法返回处理了true，则对应回调的onError方法不会被执行，否则将e交给回调的onError
	public boolean handlerException(RequestException e);
}
