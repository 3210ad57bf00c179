package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Map from day numbers to values, kept sorted by day. Iterates the values in ascending day order;
 * keyAt and valueAt take the sorted index. get returns null for a day that is not contained.
 * put and clear never call get, which subclasses may override.
 */
public class DaySparseArray<T> implements Iterable<T> {
	private int[] keys;
	private Object[] values;
	private int size;

	public DaySparseArray() {
		this(10);
	}

	public DaySparseArray(int initialCapacity) {
		keys = new int[Math.max(initialCapacity, 1)];
		values = new Object[keys.length];
	}

	@SuppressWarnings("unchecked")
	public T get(int key) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		return i < 0 ? null : (T) values[i];
	}

	public void put(int key, T value) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			values[i] = value;
			return;
		}
		i = ~i;
		if (size == keys.length) {
			keys = Arrays.copyOf(keys, size * 2);
			values = Arrays.copyOf(values, size * 2);
		}
		System.arraycopy(keys, i, keys, i + 1, size - i);
		System.arraycopy(values, i, values, i + 1, size - i);
		keys[i] = key;
		values[i] = value;
		size++;
	}

	public int size() {
		return size;
	}

	public int keyAt(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return keys[index];
	}

	@SuppressWarnings("unchecked")
	public T valueAt(int index) {
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return (T) values[index];
	}

	public void clear() {
		Arrays.fill(values, 0, size, null);
		size = 0;
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int index;

			@Override
			public boolean hasNext() {
				return index < size;
			}

			@Override
			public T next() {
				if (index >= size) {
					throw new NoSuchElementException();
				}
				return valueAt(index++);
			}
		};
	}
}
