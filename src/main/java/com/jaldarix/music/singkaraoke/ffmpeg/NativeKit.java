/*
 * Singleton JNI wrapper whose static block loads the "NativeKit" library once. process copies the
 * arguments behind "ffmpeg" as argv[0] and returns the boolean from the native run.
 */
package com.jaldarix.music.singkaraoke.ffmpeg;

final public class NativeKit {

	static {
		System.loadLibrary("NativeKit");
	}

	private static NativeKit _instance = null;

	public static NativeKit getInstance() {
		if (_instance == null) {
			_instance = new NativeKit();
		}

		return _instance;
	}

	private NativeKit() {

	}

	public boolean process(String[] commandLineArgs) {
		String[] newCommandLineArgs = new String[commandLineArgs.length + 1];
		newCommandLineArgs[0] = "ffmpeg"; //executable program
		System.arraycopy(commandLineArgs, 0, newCommandLineArgs, 1, commandLineArgs.length);

		boolean result = run(newCommandLineArgs);


		return result;

	}

	private native boolean run(String[] commandLineArgs);
}
