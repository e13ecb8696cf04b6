// Stand-in for the Corona engine's CoronaRuntimeTask: work to run on the Corona thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
