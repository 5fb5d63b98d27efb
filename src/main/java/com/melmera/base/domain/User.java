/*
 * Holds a user's name and role, the type that UserMapper.getUserById returns.
 */
package com.melmera.base.domain;

public class User {
	private String userName;

	private String role;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
