// Stand-in for JNLua's JavaFunction (the Lua binding inside Corona): a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
	/** Called with the function's arguments at 1..n; returns how many values on top of the stack it returns. */
	int invoke(LuaState L);
}
