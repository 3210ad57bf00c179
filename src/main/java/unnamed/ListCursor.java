/*
 * Base for read-only cursors backed by an in-memory list. Subclasses fill items and answer the
 * typed getters by column name, while AbstractCursor's position mPos selects the current element.
 * Getters a subclass does not override throw IllegalArgumentException, and isNull reports false
 * for every column.
 */
package unnamed;

import android.database.AbstractCursor;

import java.util.List;

public abstract class ListCursor<T> extends AbstractCursor implements CycleContract {
    protected final String[] columns;
    protected final List<T> items;

	protected ListCursor(List<T> list, String[] columnNames) {
		items = list;
		columns = columnNames;
	}

	protected void checkFields(List<String> list) {
		for (String str : columns) {
			if (!list.contains(str)) {
				throw new IllegalArgumentException("unknown field "
						+ str);
			}
		}
	}

	/**
	 * Valid only while the cursor is on a row; before the first row or after the last, List.get
	 * throws IndexOutOfBoundsException.
	 */
	protected T current() {
		return items.get(mPos);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public short getShort(int column) {
		throw wrongTypeError();
	}

	@Override
	public long getLong(int column) {
		throw wrongTypeError();
	}

	@Override
	public float getFloat(int column) {
		throw wrongTypeError();
	}

	@Override
	public double getDouble(int column) {
		throw wrongTypeError();
	}

	@Override
	public boolean isNull(int column) {
		return false;
	}

	protected IllegalArgumentException wrongTypeError() {
		return new IllegalArgumentException("Wrong type");
	}
}
