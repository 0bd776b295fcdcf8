/*
 * Keeps an undo-style history of values in a content provider table, with a database cursor whose
 * position marks the current entry. The cursor is created lazily by the first add, so until then
 * prev and next return false and get returns null; reset closes it again. Each add drops the
 * entries after the current one, trims the oldest when the limit would be passed, inserts the new
 * value, then requeries and jumps to the newest entry. Subclasses supply the query, insert, decode
 * and change-report steps, and each state change is reported to them as a position and a count.
 */
package com.evdario.decoshot.view.history;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evdario.decoshot.App;
import com.evdario.decoshot.utility.UtilityLog;

import java.io.Serializable;

public abstract class History<T extends Serializable>
{
	private final Context _context;
	private final Uri _uri;
	private final int _max;
	/**
	 * Current-entry cursor; null until the first add and again after a successful reset.
	 */
	private Cursor _cursor;

	public History(Context ctx, Uri uri, int max)
	{
		_context = ctx;
		_uri = uri;
		_max = max;
	}
	
	public final boolean reset()
	{
		boolean rtn = false;
		
		try
		{
			ContentResolver cr = _context.getContentResolver();

			// Deletes every row at the URI; the cursor is closed only after the delete succeeds,
			// so a failed delete keeps the old state.
			int rc = cr.delete(_uri, null, null);
			if (rc < 0) throw new RuntimeException();
			
			if (_cursor != null)
			{
				_cursor.close();
				_cursor = null;
			}
			
			rtn = true;
		}
		catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			// Runs even on failure; once the cursor is cleared, this reports position 0 and count
			// 0.
			notifyChange();
		}
		
		return rtn;
	}

	public final boolean add(T data)
	{
		boolean rtn = false;
		
		try
		{
			ContentResolver cr = _context.getContentResolver();

			// カーソルが存在しない場合、クエリを発行します。
			if (_cursor == null)
			{
				// If onQuery returns null, the next call throws, the error is logged, and add
				// returns false with no cursor.
				_cursor = onQuery(cr);

				// クエリ結果の末尾にカーソルを移動させます。
				_cursor.moveToLast();
			}
			
			// カーソルが指し示す以降のデータを全て削除します。
			// データがクエリ結果の末尾である場合、不要なデータは存在しない事から何も行いません。
			if (! delete1(cr, _uri, _cursor)) throw new RuntimeException();
			
			// 新規追加後、クエリの結果数が許容数を超えてしまう場合。
			if ((_cursor.getCount() + 1) > _max)
			{
				// クエリの結果が許容数以内に収まるよう、先頭から削除して調整します。
				if (! delete2(cr, _uri, _cursor)) throw new RuntimeException();
			}
			
			// 新しいデータを追加します。
			if (! onAdd(cr, data)) throw new RuntimeException();
			
			// Reached only when trimming, deleting and inserting all succeeded; the finally block
			// still requeries and moves to the newest entry when a step fails.
			rtn = true;
		}
		catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			// 状態を同期させます。
			if (_cursor != null)
			{
				// 挿入を行った事により、クエリの結果が更新(最新化)された為に、クエリを再実行します。
				_cursor.requery();

				// カーソルを末尾に移動させます。
				_cursor.moveToLast();
			}

			// 状態が変更された事を通知します。
			notifyChange();
		}
		
		return rtn;
	}

	public boolean prev()
	{
		boolean rtn = false;
		
		try
		{
			if (_cursor == null) throw new App.SkipException();
			
			int pos = _cursor.getPosition();
			// Position 0 is the oldest entry; stepping below it returns false without notifying.
			if (pos <= 0) throw new App.SkipException();
			
			rtn = _cursor.moveToPosition(pos - 1);
		}
		catch (App.SkipException e) { }
		catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if (rtn)
			{
				// 状態が変更された事を通知します。
				notifyChange();
			}
		}

		return rtn;
	}

	public boolean next()
	{
		boolean rtn = false;
		
		try
		{
			if (_cursor == null) throw new App.SkipException();
			
			int pos = _cursor.getPosition();
			// Example: count 5 and position 4 gives 5 >= 5, so next stops at the newest entry.
			if ((pos + 1) >= _cursor.getCount()) throw new App.SkipException();
			
			rtn = _cursor.moveToPosition(pos + 1);
		}
		catch (App.SkipException e) { }
		catch (Exception e) { UtilityLog.error(e); }
		finally
		{
			if (rtn)
			{
				// 状態が変更された事を通知します。
				notifyChange();
			}
		}
		
		return rtn;
	}

	public T get()
	{
		T rtn = null;
		
		try
		{
			if (_cursor != null)
			{
				ContentResolver cr = _context.getContentResolver();

				// Decodes whichever row the cursor is on, so after prev or next this returns that
				// older or newer entry.
				rtn = onGet(cr, _cursor);
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}
	
	private void notifyChange()
	{
		try
		{
			// With no cursor the subclass is told position 0 and count 0.
			int pos = 0;
			int count = 0;
			
			if (_cursor != null)
			{
				pos = _cursor.getPosition();
				count = _cursor.getCount();
			}
			
			onChange(pos, count);
		}
		catch (Exception e) { UtilityLog.error(e); }
	}

	/**
	 * Discards every row whose _ID is greater than the current row's, which are the entries
	 * stepped back over with prev, provided IDs rise in cursor order. Example: rows 5 to 9 with
	 * the cursor on 7 deletes 8 and 9. A position below zero, as with an empty table, counts as
	 * success with nothing deleted.
	 */
	private static final boolean delete1(ContentResolver cr, Uri uri, Cursor cursor)
	{
		boolean rtn = false;
		
		try
		{
			int pos = cursor.getPosition();
			if (pos < 0) throw new App.SkipException();
			
			// Confirms the position still names a row before reading its _ID; a failed move makes
			// the method return false.
			if (! cursor.moveToPosition(pos)) throw new RuntimeException();
			
			int ID = cursor.getColumnIndex(BaseColumns._ID);
			long id = cursor.getLong(ID);
			
			int rc = cr.delete(uri, BaseColumns._ID + ">" + id, null);
			if (rc < 0) throw new RuntimeException();
			
			// クエリを再実行します。
			cursor.requery();
			
			rtn = true;
		}
		catch (App.SkipException e) { rtn = true; }
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}

	/**
	 * Trims from the front: deletes the first row in cursor order and any row whose _ID is smaller
	 * or equal, then requeries. Example: limit 20 and 20 rows gives 21 > 20, so one row goes and
	 * the insert brings the count back to 20. An empty cursor counts as success.
	 */
	private static final boolean delete2(ContentResolver cr, Uri uri, Cursor cursor)
	{
		boolean rtn = false;
		
		try
		{
			if (! cursor.moveToFirst()) throw new App.SkipException();
			
			int ID = cursor.getColumnIndex(BaseColumns._ID);
			long id = cursor.getLong(ID);
			
			int rc = cr.delete(uri, BaseColumns._ID + "<=" + id, null);
			if (rc < 0) throw new RuntimeException();
			
			// クエリを再実行します。
			cursor.requery();
			
			rtn = true;
		}
		catch (App.SkipException e) { rtn = true; }
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}

	protected abstract Cursor onQuery(ContentResolver cr);
	protected abstract boolean onAdd(ContentResolver cr, T data);
	protected abstract T onGet(ContentResolver cr, Cursor cursor);
	protected abstract void onChange(int pos, int count);
}
