/*
 * Keeps timestamps in ascending order, hands them out from the earliest and remembers the last one
 * given out; INVALID_TIME marks a missing value both as input and as output.
 */
package welbetor;

import java.util.LinkedList;
import java.util.List;

class TimeQueue
{
	public static long INVALID_TIME = Long.MIN_VALUE;
	
	private List<Long> _times;
	private long _lastOutputTime;
	
	public TimeQueue()
	{
		this._times = new LinkedList<Long>();
		reset();
	}
	
	public long dequeue()
	{
		long out;
		if (this._times.size() == 0)
			out = INVALID_TIME;
		else
		{
			this._lastOutputTime = this._times.get(0);
			this._times.remove(0);
			out = this._lastOutputTime;
		}
		return out;
	}
	
	/**
	 * Removes every entry at or before fromTime and returns the latest one removed, so 25 on [10,
	 * 20, 30] returns 20 and leaves [30]. If none qualify, it records fromTime as the last output
	 * and returns INVALID_TIME.
	 */
	public long dequeueFrom(long fromTime)
	{
		long out;
		
		if (fromTime == INVALID_TIME)
			out = dequeue();
		else
		{
			boolean removed = false;
			while (this._times.size() > 0)
			{
				long candidate = this._times.get(0);
				if (candidate <= fromTime)
				{
					removed = true;
					this._lastOutputTime = candidate;
					this._times.remove(0);
				}
				else
					break;
			}
			if (removed == false)
			{
				this._lastOutputTime = fromTime;
				out = INVALID_TIME;
			}
			else
				out = this._lastOutputTime;
		}
		return out;
	}
	
	/**
	 * Scans from the tail and inserts after the last strictly smaller entry, so 25 goes into [10,
	 * 20, 30] after 20, and a value equal to existing entries goes before them.
	 */
	public boolean enqueue(long time)
	{
		boolean result;
		if (time != INVALID_TIME)
		{
			boolean inserted = false;
			for (int i = this._times.size() - 1; i >= 0; i--)
			{
				long curTime = this._times.get(i).longValue();
				if (time > curTime)
				{
					this._times.add(i + 1, time);
					inserted = true;
					break;
				}
			}
			if (inserted == false)
				this._times.add(0, time);
			result = true;
		}
		else
			result = false;
		return result;
	}
	
	public long getLastOutputTime()
	{
		return this._lastOutputTime;
	}
	
	public void reset()
	{
		this._times.clear();
		this._lastOutputTime = INVALID_TIME;
	}
	
	public int size()
	{
		return this._times.size();
	}
	
}
