// Stand-in for Google Play services' com.google.android.gms.plus.model.people.Person.
package com.google.android.gms.plus.model.people;

/**
 * Only a subset of the library's Person getters.
 */
public interface Person {
    String getDisplayName();

    Image getImage();

    String getUrl();

    boolean hasName();

    Name getName();

    interface Image {
        String getUrl();
    }

    interface Name {
        String getGivenName();
    }
}
