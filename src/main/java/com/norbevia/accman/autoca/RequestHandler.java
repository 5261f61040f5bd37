/*
 * The caller sends process()'s result, then calls postprocess().
 */
package com.norbevia.accman.autoca;

public interface RequestHandler
{
	public String process();
	public void postprocess();
}
