package com.melmera.base;

import org.apache.log4j.Logger;

/**
 * Base class that gives its subclasses a logger named after their own class.
 */
public class BaseApplication {
	protected Logger log = Logger.getLogger(getClass());
}
