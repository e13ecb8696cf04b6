// Stand-in for the Corona engine's CoronaRuntime: owns the LuaState, sets the display table and loads
// plug-ins: require "plugin.NAME" creates plugin.NAME.LuaLoader once per process and calls its invoke
// with the module name at index 1.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class CoronaRuntime {
	private static final Map<String, JavaFunction> loaders = new HashMap<>();
	private static final Map<LuaState, CoronaRuntime> runtimes = new WeakHashMap<>();
	private final LuaState luaState = new LuaState();

	CoronaRuntime(int contentWidth, int contentHeight) {
		runtimes.put(luaState, this);
		luaState.newTable(0, 2);
		luaState.pushNumber(contentWidth);
		luaState.setField(-2, "actualContentWidth");
		luaState.pushNumber(contentHeight);
		luaState.setField(-2, "actualContentHeight");
		luaState.setGlobal("display");

		luaState.load("local loader = ...\n"
				+ "table.insert(package.searchers, function(name) if name:match('^plugin%.') then return loader end end)", "=corona");
		luaState.pushJavaFunction(L -> loaders.computeIfAbsent(L.toString(1), CoronaRuntime::newLoader).invoke(L));
		luaState.call(1, 0);
	}

	private static JavaFunction newLoader(String moduleName) {
		try {
			return (JavaFunction) Class.forName(moduleName + ".LuaLoader").getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no plug-in " + moduleName, e);
		}
	}

	static CoronaRuntime of(LuaState L) {
		return runtimes.get(L);
	}

	void run(String mainLua) {
		try {
			luaState.load(new String(Files.readAllBytes(Paths.get(mainLua))), "@" + mainLua);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		luaState.call(0, 0);
	}

	public LuaState getLuaState() {
		return luaState;
	}
}
