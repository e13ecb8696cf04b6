// Stand-in for the Corona engine's CoronaLua: listener references and events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
	private CoronaLua() {}

	/** A registry reference to the value at the index. */
	public static int newRef(LuaState L, int index) {
		return L.newRef(index);
	}

	public static void deleteRef(LuaState L, int ref) {
		if (ref >= 0) {
			L.deleteRef(ref);
		}
	}

	/** Pushes an event table whose name is the given name. */
	public static void newEvent(LuaState L, String eventName) {
		L.newTable(0, 1);
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	/** Calls the referenced listener with the event on top of the stack, which it pops. */
	public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
		L.pushRef(listenerRef);
		L.insert(-2);
		L.call(1, nresults);
	}
}
