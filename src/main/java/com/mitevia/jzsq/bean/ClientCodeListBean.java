/*
 * Wraps a list of ClientCodeBean entries together with the property company id and key they share,
 * under BaseBean. EKey is typed Object, so callers must check or cast its runtime type before use.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

public class ClientCodeListBean extends BaseBean
{
	private Object EKey;
	private int PropertyCompanyID;//物业公司Id
	private List<ClientCodeBean> ClientCodes;


	public int getPropertyCompanyID() {
		return PropertyCompanyID;
	}

	public void setPropertyCompanyID(int propertyCompanyID) {
		PropertyCompanyID = propertyCompanyID;
	}

	public Object getEKey()
	{
		return EKey;
	}

	public void setEKey(Object EKey)
	{
		this.EKey = EKey;
	}

	public List<ClientCodeBean> getClientCodes()
	{
		return ClientCodes;
	}

	public void setClientCodes(List<ClientCodeBean> ClientCodes)
	{
		this.ClientCodes = ClientCodes;
	}

}
