package com.melladex.dianjinshou;

import com.melladex.dianjinshou.server.TestServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner of the app's tests and of the start example: the stub server runs once per JVM
 * (its classes, and the Gson they share with the tests, stay outside the sandbox) and the server setting
 * points at it before the app loads.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		TestServer.get();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.melladex.dianjinshou.server")
				.doNotAcquirePackage("com.google.gson").build();
	}
}
