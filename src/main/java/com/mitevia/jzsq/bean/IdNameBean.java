/*
 * A mutable id and name pair with an optional depend id, city name and sort letter, copied through
 * clone.
 */
package com.mitevia.jzsq.bean;

/**
 * An id and a name: a community (with its street as depend id and city name), a car or a service
 * item. sortLetter is the letter the community list is grouped by.
 */
public class IdNameBean implements Cloneable {

	private int id;
	private String name;
	private int dependId;
	private String cityName;
	/**
	 * SortByLetterAdapter reads the first char of this value, so items shown there need a
	 * non-empty value.
	 */
	private String sortLetter;

	public IdNameBean() {
	}

	public IdNameBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDependId() {
		return dependId;
	}

	public void setDependId(int dependId) {
		this.dependId = dependId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	@Override
	public IdNameBean clone() {
		try {
			// Object.clone makes a shallow copy, and every field is an int or an immutable String,
			// so the copy shares nothing that can change. The class implements Cloneable, so the
			// catch can't be reached.
			return (IdNameBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
