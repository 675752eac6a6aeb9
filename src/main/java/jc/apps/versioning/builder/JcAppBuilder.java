/*
 * Bumps the version and date in the JcUApp.init(...) call of marked source files in a project.
 * main parses key=value arguments. findFilesToModify takes the targets from the locations cache or
 * from a directory walk filtered by testFile. updateVersionFile then rewrites each target modified
 * since the previous run. The previous run's start time, read once at class load, and this run's
 * start time are shared static state; this run's time is saved only after every target was
 * handled.
 */
package jc.apps.versioning.builder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import jc.apps.versioning.builder.util.SteamRedirector;

public class JcAppBuilder {
	/**
	 * Groups 1-3 capture the major, minor and security arguments of JcAppVersion, and groups 4-6
	 * the year, month and day of LocalDate.of; without DOTALL the .* parts never span a line
	 * break.
	 */
	private static final String PATTERN_STRING = "JcUApp\\.init\\(\\\".*\\\", new JcAppVersion\\((\\d+), (\\d+), (\\d+), .*\\), LocalDate\\.of\\((\\d+), (\\d+), (\\d+)\\)\\);";
	private static final Pattern PATTERN = Pattern.compile(PATTERN_STRING);
	private static final File LAST_EXECTIME_FILE = new File("lastExecTimeMs.txt");
	private static final File LOG_FILE = new File("log.txt");
	/**
	 * Captured once at class load; the same value is printed in the banner, stamped on each
	 * rewritten file and saved as the next run's reference time.
	 */
	private static final long EXEC_TIME_MS = System.currentTimeMillis();
	private static final LocalDateTime EXEC_TIME = LocalDateTime.ofInstant( //
			Instant.ofEpochMilli(EXEC_TIME_MS), //
			ZoneId.systemDefault());
	/**
	 * Must stay below LAST_EXECTIME_FILE: static initialisers run in source order, so placed
	 * earlier it would read a null field and fall back to 0.
	 */
	private static final long LAST_EXEC_TIME_MS = readLastExecTime();

	/**
	 * Returns the saved time in epoch milliseconds, or 0 when the file is missing, empty or
	 * unparsable, so every file then counts as changed.
	 */
	private static long readLastExecTime() {
		try {
			if (!LAST_EXECTIME_FILE.exists()) {
				return 0;
			} else {
				return Long.parseLong(Files.readAllLines(LAST_EXECTIME_FILE.toPath()).get(0));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static void saveLastExecTime() {
		try {
			Files.write(LAST_EXECTIME_FILE.toPath(), (EXEC_TIME_MS + "").getBytes());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(final String[] args) throws IOException {
		final File locationsCacheFile = new File("locationsCache.txt");

		SteamRedirector.install(LOG_FILE);
		System.out.println("JC App Builder v0.1.3 " + DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss").format(EXEC_TIME));
		System.out.println("\nParameters:");
		for (int i = 0; i < args.length; i++) {
			System.out.println("\t" + i + "\t" + args[i]);
		}

		System.out.println();
		System.out.println("Working Dir:\t" + new File(".").getAbsolutePath());
		File projectDir = null;
		boolean isFullBuild = false;
		// Arguments have the form key=value; a repeated key overrides the earlier one, and any
		// build_type other than "full" means an incremental build. An argument without a value is
		// ignored.
		for (final String arg : args) {
			final String[] parts = arg.split("\\=");
			if (parts.length < 2) {
				continue;
			}
			if ("build_project".equals(parts[0])) {
				projectDir = new File(parts[1]);
			} else if ("build_type".equals(parts[0])) {
				isFullBuild = "full".equals(parts[1]);
			}
		}

		System.out.println("ProjDir:\t" + projectDir);
		System.out.println("fullBuild:\t" + isFullBuild);
		System.out.println("Last Run:\t" + LAST_EXEC_TIME_MS);
		System.out.println("Current Run:\t" + EXEC_TIME_MS);
		System.out.println();
		// Without build_project the run ends here and the last-run time stays unchanged.
		if (projectDir == null) {
			return;
		}
		if (!projectDir.exists()) {
			System.out.println("Project Directory '" + projectDir.getAbsolutePath() + "' not found, aborting...");
			return;
		}
		// An IOException from any target aborts the loop before saveLastExecTime, so the next run
		// still compares against the older time.
		final File[] filesToModify = findFilesToModify(locationsCacheFile, projectDir, isFullBuild);
		for (final File fileToModify : filesToModify) {
			updateVersionFile(fileToModify, isFullBuild);
		}
		saveLastExecTime();
	}

	/**
	 * A full build always rescans; otherwise a null from the cache lookup triggers the rescan,
	 * whose result replaces this project's cache entry.
	 */
	private static File[] findFilesToModify(final File pLocationsCacheFile, final File pProjectDir, final boolean pIsFullBuild) throws IOException {
		File[] files = pIsFullBuild ? null : readFilesFromCachefile(pLocationsCacheFile, pProjectDir);
		if (files == null) {
			files = findFilesInProject(pProjectDir);
			saveFilesToCache(files, pLocationsCacheFile, pProjectDir);
		}
		return files;
	}

	/**
	 * Uses the first line starting with projectDir=, shaped projectDir=,path1,path2, and returns
	 * its files only if each still exists and passes testFile; any failed check returns null so
	 * the caller rescans.
	 */
	private static File[] readFilesFromCachefile(final File pLocationsCacheFile, final File pProjectDir) throws IOException {
		if (!pLocationsCacheFile.exists()) {
			return null;
		}
		final List<String> lines = Files.readAllLines(pLocationsCacheFile.toPath(), StandardCharsets.UTF_8);
		for (final String line : lines) {
			if (line.startsWith(pProjectDir.toString() + "=")) {
				final String[] parts = line.split("=,", 2);
				// a cached project without any target files has no "=," separator
				if (parts.length < 2) {
					return null;
				}
				final String[] fileNames = parts[1].split(",");
				if (fileNames.length == 0) {
					return null;
				}
				final File[] ret = new File[fileNames.length];
				for (int i = 0; i < fileNames.length; i++) {
					final String fileName = fileNames[i];
					final File file = new File(fileName);
					if (!file.exists()) {
						return null;
					} else if (!testFile(file.toPath(), null)) {
						return null;
					} else {
						ret[i] = file;
					}
				}
				return ret;
			}
		}
		return null;
	}

	private static File[] findFilesInProject(final File pProjectDir) throws IOException {
		final ArrayList<File> ret = new ArrayList<>();
		try (Stream<Path> walk = Files.walk(pProjectDir.toPath())) {
			walk.forEach(f -> {
				testFile(f, ret);
			});
		}
		return ret.toArray(new File[0]);
	}

	/**
	 * Reads the whole file in the platform charset and accepts it when class, implements,
	 * JcIAppBuilderTarget and an opening brace occur in that order anywhere in it, comments
	 * included; any unreadable path is rejected. A null accumulator makes this a pure check.
	 */
	private static boolean testFile(final Path pTestFile, final ArrayList<File> rFilesAccumulator) {
		try {
			String code = new String(Files.readAllBytes(pTestFile));
			if (!code.matches("(?s)^.*class.*implements.*JcIAppBuilderTarget.*\\{.*")) {
				return false;
			}
			if (rFilesAccumulator != null) {
				rFilesAccumulator.add(pTestFile.toFile());
			}
			return true;
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * Writes the entry as projectDir=,abs1,abs2, replacing the first entry for the project or
	 * appending one. With no files the entry is just projectDir=, which the lookup treats as a
	 * miss.
	 */
	private static void saveFilesToCache(final File[] pFiles, final File pLocationsCacheFile, final File pProjectDir) throws IOException {
		List<String> lines = !pLocationsCacheFile.exists() ? //
				new ArrayList<>() : //
				Files.readAllLines(pLocationsCacheFile.toPath(), StandardCharsets.UTF_8);

		String newLine = pProjectDir.toString() + "=";
		for (final File file : pFiles) {
			newLine += "," + file.getAbsolutePath();
		}

		boolean lineWritten = false;
		for (int i = 0; i < lines.size(); i++) {
			final String line = lines.get(i);
			if (line.startsWith(pProjectDir.toString() + "=")) {
				lines.set(i, newLine);
				lineWritten = true;
				break;
			}
		}
		if (!lineWritten) {
			lines.add(newLine);
		}

		Files.write(pLocationsCacheFile.toPath(), lines);
	}

	public static void updateVersionFile(final File pFileToModify, final boolean pIsFullBuild) throws IOException {
		System.out.print("Updating file " + pFileToModify.getAbsolutePath() + "... ");
		final long lastEditMs = pFileToModify.lastModified();
		// A timestamp not after the previous run's time means nothing touched the file since that
		// run (which stamps the files it writes with its own time), so it is not bumped again.
		if (lastEditMs <= LAST_EXEC_TIME_MS) {
			System.out.println("File is up tp date already.");
			return;
		}
		String code = new String(Files.readAllBytes(pFileToModify.toPath()));

		final Matcher m = PATTERN.matcher(code);
		if (m.find()) {
			int versionMajor = Integer.parseInt(m.group(1));
			int versionMinor = Integer.parseInt(m.group(2));
			int versionSecurity = Integer.parseInt(m.group(3));

			// Example: 2.4.7 becomes 2.5.0 on a full build and 2.4.8 otherwise; major keeps its
			// value.
			if (pIsFullBuild) {
				versionMinor++;
				versionSecurity = 0;
			} else {
				versionSecurity++;
			}

			// The date comes from the clock at this call, not from EXEC_TIME; month and day are
			// written without a leading zero.
			final LocalDate now = LocalDate.now();

			// Each call re-matches the updated text, so offsets stay right when a number changes
			// width, such as 9 becoming 10. Only the first match changes, and writing major back
			// turns 07 into 7.
			code = JcAppBuilder.replaceGroup(PATTERN, code, 1, 1, versionMajor + "");
			code = JcAppBuilder.replaceGroup(PATTERN, code, 2, 1, versionMinor + "");
			code = JcAppBuilder.replaceGroup(PATTERN, code, 3, 1, versionSecurity + "");
			code = JcAppBuilder.replaceGroup(PATTERN, code, 4, 1, DateTimeFormatter.ofPattern("yyyy").format(now));
			code = JcAppBuilder.replaceGroup(PATTERN, code, 5, 1, DateTimeFormatter.ofPattern("M").format(now));
			code = JcAppBuilder.replaceGroup(PATTERN, code, 6, 1, DateTimeFormatter.ofPattern("d").format(now));

			// Stamping the file with EXEC_TIME_MS, the next run's reference time, makes that run
			// skip it unless it is edited again.
			Files.write(pFileToModify.toPath(), code.getBytes());
			pFileToModify.setLastModified(EXEC_TIME_MS);
			System.out.println("File updated.");
		} else {
			System.out.println("Pattern not found in file: " + pFileToModify.getAbsolutePath());
		}
	}

	/**
	 * Advances to the groupOccurrence-th match, 1 for the first, and splices replacement over that
	 * match's group span. Fewer matches throw IllegalArgumentException; a groupOccurrence below 1
	 * leaves no match, so m.start throws IllegalStateException.
	 */
	public static String replaceGroup(final Pattern pPattern, final String source, final int groupToReplace, final int groupOccurrence, final String replacement) {
		final Matcher m = pPattern.matcher(source);
		for (int i = 0; i < groupOccurrence; i++) {
			if (!m.find()) {
				throw new IllegalArgumentException("Did not find pattern '" + pPattern + "' in source '" + source + "'!");
			}
		}
		return new StringBuilder(source).replace(m.start(groupToReplace), m.end(groupToReplace), replacement).toString();
	}
}
