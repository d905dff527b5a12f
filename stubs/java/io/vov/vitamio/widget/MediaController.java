// Stand-in for the Vitamio player (no registry serves it): a plain stand-in that renders nothing, only the members this app calls.
package io.vov.vitamio.widget;

/** The app only declares a field of this type. */
public class MediaController {
}
