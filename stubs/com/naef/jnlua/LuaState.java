// Stand-in for JNLua's LuaState (the Lua binding inside Corona), which no registry serves: a JNLua-style
// value stack over the LuaJ interpreter. A Java function called from Lua sees its own arguments at
// 1..n and returns the top n values; a Java exception thrown inside it becomes a Lua error at its call
// site. newRef, deleteRef and pushRef keep registry references for the Corona stand-in.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	private final List<LuaValue> stack = new ArrayList<>();
	/** Stack position of index 1 for the Java function being called. */
	private int base;
	private final Map<Integer, LuaValue> registry = new HashMap<>();
	private int nextRef = 1;

	private int absolute(int index) {
		return index > 0 ? base + index - 1 : stack.size() + index;
	}

	private LuaValue get(int index) {
		int i = absolute(index);
		return i >= base && i < stack.size() ? stack.get(i) : LuaValue.NONE;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue pop() {
		return stack.remove(stack.size() - 1);
	}

	private LuaValue[] popAbove(int position) {
		List<LuaValue> top = stack.subList(position, stack.size());
		LuaValue[] values = top.toArray(new LuaValue[0]);
		top.clear();
		return values;
	}

	private LuaError argError(int index, String expected) {
		return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + get(index).typename() + ")");
	}

	private LuaValue function(final JavaFunction f) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				int caller = base;
				base = stack.size();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					int n = f.invoke(LuaState.this);
					return LuaValue.varargsOf(popAbove(stack.size() - n));
				} catch (LuaError e) {
					throw e;
				} catch (RuntimeException e) {
					throw new LuaError(e);
				} finally {
					popAbove(base);
					base = caller;
				}
			}
		};
	}

	/** Compiles a chunk and pushes it as a function. */
	public void load(String chunk, String chunkName) {
		push(globals.load(chunk, chunkName));
	}

	/** Calls the function below the argCount arguments on top, leaving returnCount results. */
	public void call(int argCount, int returnCount) {
		// A negative returnCount, such as JNLua's MULTRET, pushes nothing here, where JNLua pushes
		// every result; a Lua error surfaces as LuaJ's LuaError, not JNLua's LuaRuntimeException.
		LuaValue[] call = popAbove(stack.size() - argCount - 1);
		Varargs results = call[0].invoke(LuaValue.varargsOf(call, 1, argCount));
		for (int i = 1; i <= returnCount; i++) {
			push(results.arg(i));
		}
	}

	/** Pushes a new table holding the functions under their names. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		// moduleName is ignored here, whereas JNLua also sets the table as a global under that
		// name; this only pushes it.
		LuaTable module = new LuaTable();
		for (NamedJavaFunction f : functions) {
			module.set(f.getName(), function(f));
		}
		push(module);
	}

	public int newRef(int index) {
		registry.put(nextRef, get(index));
		return nextRef++;
	}

	public void deleteRef(int reference) {
		registry.remove(reference);
	}

	public void pushRef(int reference) {
		push(registry.getOrDefault(reference, LuaValue.NIL));
	}

	public void pushJavaFunction(JavaFunction f) {
		push(function(f));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushInteger(int n) {
		push(LuaValue.valueOf(n));
	}

	public void pushNumber(double n) {
		push(LuaValue.valueOf(n));
	}

	public void pushString(String s) {
		push(LuaValue.valueOf(s));
	}

	public void newTable(int arrayCount, int recordCount) {
		push(new LuaTable(arrayCount, recordCount));
	}

	public void pop(int count) {
		popAbove(stack.size() - count);
	}

	/** Moves the top value to the index, shifting the values above it up. */
	public void insert(int index) {
		stack.add(absolute(index), pop());
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void setGlobal(String name) {
		globals.set(name, pop());
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	public void setField(int index, String key) {
		get(index).set(key, pop());
	}

	/** Pops a key and pushes the table's value for it. */
	public void getTable(int index) {
		LuaValue table = get(index);
		push(table.get(pop()));
	}

	/** Pops a key and pushes the table's next key and value; false, with nothing pushed, at the end. */
	public boolean next(int index) {
		Varargs entry = get(index).next(pop());
		if (entry.arg1().isnil()) {
			return false;
		}
		push(entry.arg1());
		push(entry.arg(2));
		return true;
	}

	public LuaType type(int index) {
		int type = get(index).type();
		return type < 0 ? null : LuaType.values()[type];
	}

	public boolean isBoolean(int index) {
		return get(index).isboolean();
	}

	public boolean isNumber(int index) {
		return get(index).isnumber();
	}

	public boolean isString(int index) {
		return get(index).isstring();
	}

	public boolean isTable(int index) {
		return get(index).istable();
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public double toNumber(int index) {
		return get(index).tonumber().todouble();
	}

	public int toInteger(int index) {
		return (int) toNumber(index);
	}

	/** The string or number at the index as a string; null for any other type. */
	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public boolean checkBoolean(int index) {
		if (!isBoolean(index)) {
			throw argError(index, "boolean");
		}
		return toBoolean(index);
	}

	public double checkNumber(int index) {
		if (!isNumber(index)) {
			throw argError(index, "number");
		}
		return toNumber(index);
	}

	public String checkString(int index) {
		if (!isString(index)) {
			throw argError(index, "string");
		}
		return toString(index);
	}
}
