/*
 * Route entry pairing an id and route type with an untyped location map.
 */
package com.welvador.aftm.holders;

import java.util.Map;

public class DrivePath
{
	private String id;
	private Map loc;
	private String routeType;
	

}
