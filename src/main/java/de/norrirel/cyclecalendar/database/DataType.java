/*
 * Storable data that can report whether it holds no entered values.
 */
package de.norrirel.cyclecalendar.database;

import java.io.Serializable;

public interface DataType extends Serializable {

	public boolean isEmpty();

}
