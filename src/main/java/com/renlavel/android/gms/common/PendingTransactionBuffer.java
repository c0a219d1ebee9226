package com.renlavel.android.gms.common;

import com.renlavel.android.gms.common.data.AbstractDataBuffer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data structure for a buffer of pending transaction data.
 * To iterate over the buffer, callers can do something like:
 *
 * <pre>
 * PendingTransactionBuffer buffer = ...;
 * int size = buffer.getCount();
 * for (int i = 0; i < size; i++) {
 *   PendingTransaction pendingtransaction = buffer.get(i);
 *   ... // do something here with the pending transaction
 * }
 * </pre>
 */
public final class PendingTransactionBuffer extends
		AbstractDataBuffer<PendingTransaction> {

	public PendingTransactionBuffer(ArrayList<PendingTransaction> buffer) {
		super(buffer);
	}

	@Override
	public int getCount() {
		return dataHolder != null ? dataHolder.size() : 0;
	}

	@Override
	public PendingTransaction get(int position) {
		return dataHolder.get(position);
	}

	/**
	 * Returns an iterator over the pending transactions.
	 * 
	 * @return an Iterator.
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<PendingTransaction> iterator() {
		return super.iterator();
	}

}
