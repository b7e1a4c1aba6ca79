package br.tordenor.tecgraf.soma.logservice.utils;

/**
 * Helpers for the names of the directories that hold the job logs.
 */
public class FileUtils {

	/**
	 * Turns a job id into the name of the job's directory: path separators, the characters that
	 * file names may not hold and control characters become '_', so the result is one path segment.
	 */
	public static String fixDirectoryName(String name) {
		// For example, "job/7" becomes "job_7", which is the directory the controller test writes.
		return name.replaceAll("[/\\\\:*?\"<>|\\p{Cntrl}]", "_");
	}

}
