/*
 * Applies an incremental and then a full version bump to one fixed source file, bypassing main's
 * argument parsing, cache and run-time saving.
 */
package jc.apps.versioning.builder.test;

import java.io.File;
import java.io.IOException;

import jc.apps.versioning.builder.JcAppBuilder;

public class Test {
	public static void main(final String[] args) throws IOException {
		JcAppBuilder.updateVersionFile(new File("D:\\workspace\\Test\\src\\jc\\dev\\TestJcAppBuilder.java"), false);
		JcAppBuilder.updateVersionFile(new File("D:\\workspace\\Test\\src\\jc\\dev\\TestJcAppBuilder.java"), true);
	}
}
