/*
 * Logs the current date and time every two seconds, forever, until the sleeping thread is
 * interrupted.
 */
package br.tordenor.tecgraf.soma.serviceapi;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mainasd {
  
  private static final Logger logger = LoggerFactory.getLogger(Mainasd.class);

  public static void main(final String[] args) throws InterruptedException {
    while (true) {
      logger.info(new Date().toString());      
      Thread.sleep(2000);
    }
  }
}
