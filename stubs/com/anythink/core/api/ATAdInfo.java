// Stand-in for the TopOn/AnyThink ad SDK (not served by any registry here): the info handed to
// callbacks, with nothing in it.
package com.anythink.core.api;

public class ATAdInfo {
}
