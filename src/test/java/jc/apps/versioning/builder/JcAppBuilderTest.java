package jc.apps.versioning.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the programs in a child JVM: they keep their files in the working directory and replace
 * System.out.
 */
class JcAppBuilderTest {

	private static final String INIT = "JcUApp.init(\"A\", new JcAppVersion(%s), LocalDate.of(2021, 1, 25));\n";

	@TempDir
	Path mDir;

	private String run(final String pMainClass, final String... pArgs) throws Exception {
		final String[] cmd = new String[pArgs.length + 4];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = pMainClass;
		System.arraycopy(pArgs, 0, cmd, 4, pArgs.length);
		final Process p = new ProcessBuilder(cmd).directory(mDir.toFile()).redirectErrorStream(true).start();
		final String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	private Path source(final String pName, final String pHead, final String pVersion) throws Exception {
		return Files.writeString(mDir.resolve(pName), pHead + " {\n" + String.format(INIT, pVersion) + "}\n");
	}

	@Test
	void bumpsSkipsAndLogs() throws Exception {
		final Path target = source("A.java", "class A implements JcIAppBuilderTarget", "1, 4, 7, ALPHA");
		final Path other = source("B.java", "class B", "1, 4, 7, ALPHA");
		final LocalDate now = LocalDate.now();
		final String today = "LocalDate.of(" + now.getYear() + ", " + now.getMonthValue() + ", " + now.getDayOfMonth() + ")";

		run("jc.apps.versioning.builder.JcAppBuilder", "build_project=" + mDir);
		assertTrue(Files.readString(target).contains("new JcAppVersion(1, 4, 8, ALPHA), " + today), Files.readString(target));
		assertTrue(Files.readString(other).contains("(1, 4, 7, ALPHA), LocalDate.of(2021, 1, 25)"));
		assertTrue(Files.readString(mDir.resolve("locationsCache.txt")).contains(target.toString()));

		Files.writeString(target, Files.readString(target) + "// edited\n");
		run("jc.apps.versioning.builder.JcAppBuilder", "build_project=" + mDir, "build_type=full");
		assertTrue(Files.readString(target).contains("(1, 5, 0, ALPHA)"));

		// a new target is not in the cache, so an incremental run does not see it
		final Path uncached = source("C.java", "class C implements JcIAppBuilderTarget", "2, 0, 0, ALPHA");
		String out = null;
		// twice: a run that skipped the file must not make the next run bump it
		for (int i = 0; i < 2; i++) {
			out = run("jc.apps.versioning.builder.JcAppBuilder", "build_project=" + mDir);
			assertTrue(out.contains("A.java... File is up tp date already."), out);
			assertFalse(out.contains("C.java"), out);
		}
		assertTrue(Files.readString(target).contains("(1, 5, 0, ALPHA)"));
		assertTrue(Files.readString(uncached).contains("(2, 0, 0, ALPHA)"));
		// the console is copied to log.txt
		assertEquals(out, Files.readString(mDir.resolve("log.txt")));
	}

	@Test
	void keepsProjectsWhosePathsShareABeginningApart() throws Exception {
		Files.createDirectories(mDir.resolve("p2"));
		final Path other = source("p2/B.java", "class B implements JcIAppBuilderTarget", "1, 0, 0, ALPHA");
		run("jc.apps.versioning.builder.JcAppBuilder", "build_project=" + mDir.resolve("p2"));
		Files.createDirectories(mDir.resolve("p"));
		final Path target = source("p/A.java", "class A implements JcIAppBuilderTarget", "1, 0, 0, ALPHA");
		run("jc.apps.versioning.builder.JcAppBuilder", "build_project=" + mDir.resolve("p"));
		assertTrue(Files.readString(target).contains("(1, 0, 1, ALPHA)"), Files.readString(target));
		assertTrue(Files.readString(mDir.resolve("locationsCache.txt")).contains(other.toString()));
	}

	@Test
	void testProgramUpdatesItsFileTwice() throws Exception {
		final Path file = source("D:\\workspace\\Test\\src\\jc\\dev\\TestJcAppBuilder.java", "class T", "1, 4, 7, ALPHA");
		run("jc.apps.versioning.builder.test.Test");
		assertTrue(Files.readString(file).contains("(1, 5, 0, ALPHA)"), Files.readString(file));
		assertFalse(new File(mDir.toFile(), "lastExecTimeMs.txt").exists());
	}

}
