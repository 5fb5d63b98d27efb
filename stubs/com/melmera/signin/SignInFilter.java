package com.melmera.signin;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stand-in for the larger program's sign-in, which is not part of this module: it copies the
 * request header userId into the request attribute userId, where LogAopAction looks for the
 * signed-in user.
 */
@Component
public class SignInFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		if (request.getHeader("userId") != null) {
			request.setAttribute("userId", request.getHeader("userId"));
		}
		chain.doFilter(request, response);
	}
}
