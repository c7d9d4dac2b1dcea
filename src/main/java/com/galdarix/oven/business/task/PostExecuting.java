/*
 * Callback type, parameterised by result type, that the tasks take in their constructors.
 */
package com.galdarix.oven.business.task;

public abstract class PostExecuting<Result> {
	public abstract void executing(Result result);
}
