// Stand-in for the jPCT-AE engine class of the same name (not the engine): a growable list of
// objects in insertion order.
package com.threed.jpct;

import java.util.Arrays;

class Object3DList {
	private Object3D[] items;
	private int size;

	Object3DList(int capacity) {
		items = new Object3D[Math.max(capacity, 1)];
	}

	int size() {
		return size;
	}

	Object3D elementAt(int i) {
		return items[i];
	}

	Object3D[] getInternalArray() {
		return items;
	}

	void clear() {
		Arrays.fill(items, 0, size, null);
		size = 0;
	}

	void addElement(Object3D o) {
		if (size == items.length)
			items = Arrays.copyOf(items, size * 2);
		items[size++] = o;
	}

	void removeElementAt(int i) {
		System.arraycopy(items, i + 1, items, i, size - i - 1);
		items[--size] = null;
	}
}
