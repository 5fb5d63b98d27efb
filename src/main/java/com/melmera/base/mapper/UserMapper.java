/*
 * Declares a MyBatis query that maps an id string to one User.
 */
package com.melmera.base.mapper;

import com.melmera.base.domain.User;

@Mapper
public interface UserMapper {

	public User getUserById(String id);
}
