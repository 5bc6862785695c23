/*
 * Abstract base for the service classes, offering only a protected no-argument constructor.
 */
package cn.com.solrivex.service;

public abstract class ServiceSupport {
	
	private static final long serialVersionUID = -4542220407073842680L;

	protected ServiceSupport(){}

}
