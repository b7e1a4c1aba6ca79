/*
 * Checks the command-line parser: parser returns true only when the five mandatory options are
 * present and no unknown option appears. The -c Hibernate configuration is optional and stays null
 * when absent.
 */
package br.tordenor.tecgraf.soma.job.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MenuTest {

  /**
   * Mixes the long form --server with short forms for the other four mandatory options.
   */
  private static final String[] MANDATORY = {"--server", "k:9092", "-r", "http://r", "-t", "status",
      "-p", "progress", "-g", "group"};

  @Test
  void readsEveryOptionAndLeavesTheHibernateConfigurationOptional() {
    Menu menu = new Menu();
    assertTrue(menu.parser(MANDATORY));
    assertEquals("k:9092|http://r|status|progress|group", String.join("|", menu.getServer(),
        menu.getRegistry(), menu.getStatusTopic(), menu.getProgressTopic(), menu.getGroup()));
    // With no -c option the Hibernate configuration is null, not an empty string.
    assertNull(menu.getHibernateConfiguration());

    Menu withConfiguration = new Menu();
    assertTrue(withConfiguration.parser(new String[] {"-s", "k", "-r", "r", "-t", "s", "-p", "p",
        "-g", "g", "-c", "a=1,b=2"}));
    // The -c value is kept as one raw string, commas and all.
    assertEquals("a=1,b=2", withConfiguration.getHibernateConfiguration());
  }

  @Test
  void refusesMissingMandatoryAndUnknownOptions() {
    // Fails when mandatory options are missing, and fails for an empty argument array.
    assertFalse(new Menu().parser(new String[] {"-s", "k:9092"}));
    assertFalse(new Menu().parser(new String[0]));
    // copyOf pads the new last slot with null, and the next line replaces it, so the full
    // mandatory set is present and only the unknown option is wrong.
    String[] unknown = java.util.Arrays.copyOf(MANDATORY, MANDATORY.length + 1);
    unknown[MANDATORY.length] = "--bogus";
    assertFalse(new Menu().parser(unknown));
  }
}
