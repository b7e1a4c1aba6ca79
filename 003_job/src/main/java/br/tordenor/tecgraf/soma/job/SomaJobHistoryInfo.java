package br.tordenor.tecgraf.soma.job;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Entry point of the Spring Boot application; component scanning starts from this package.
 */
@SpringBootApplication
public class SomaJobHistoryInfo {

	public static void main(String[] args) {
	    SpringApplication.run(SomaJobHistoryInfo.class, args);
	}
}
