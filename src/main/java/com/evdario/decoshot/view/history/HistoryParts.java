/*
 * Concrete history whose entries are lists of DataValues, each stored as one serialized blob in
 * the data column of DataHistory.Part.URI, at most 20 entries. Rows are read in ascending _ID
 * order, the order the base class relies on when it deletes by _ID comparisons. An empty list is
 * stored as a null blob and decoded back to an empty list.
 */
package com.evdario.decoshot.view.history;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evdario.decoshot.comm.notify.NotifyParts;
import com.evdario.decoshot.data.DataHistory;
import com.evdario.decoshot.data.serialize.DataSerializer;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.utility.UtilityLog;

import java.util.ArrayList;

public class HistoryParts extends History<ArrayList<DataValues>>
{
	private static final int MAX = 20;

	private static final class TEXT { public static final String ORDER = BaseColumns._ID + " asc"; }
	
	public HistoryParts(Context ctx)
	{
		super(ctx, DataHistory.Part.URI, MAX);
	}

	@Override
	protected Cursor onQuery(ContentResolver cr)
	{
		Cursor rtn = null;
		
		// On error the cursor is null, which makes the base add fail and log.
		try { rtn = cr.query(DataHistory.Part.URI, null, null, null, TEXT.ORDER); }
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}

	@Override
	protected boolean onAdd(ContentResolver cr, ArrayList<DataValues> parts)
	{
		boolean rtn = false;

		try
		{
			// バイナリデータにシリアライズします。
			byte[] data = null;
			
			// An empty list skips serialization and stores null; onGet maps null back to an empty
			// list, so the round trip keeps empty entries.
			if (parts.size() > 0)
			{
				data = DataSerializer.serialize(parts);
			}

			ContentValues values = new ContentValues();
			values.put("data", data);

			Uri uri = cr.insert(DataHistory.Part.URI, values);
			if (uri == null) throw new RuntimeException();
			
			rtn = true;
		}
		catch (Exception e) { UtilityLog.error(e); }

		return rtn;
	}

	@Override
	protected ArrayList<DataValues> onGet(ContentResolver cr, Cursor cursor)
	{
		ArrayList<DataValues> rtn = null;

		try
		{
			// バイナリデータとしてパーツデータを取得します。
			int PARTS = cursor.getColumnIndex("data");
			byte[] data = cursor.getBlob(PARTS);

			// A failed deserialization is logged and leaves the result null, so get returns null
			// for that entry.
			if (data != null)
			{
				// バイナリデータをデシリアライズします。
				@SuppressWarnings("unchecked")
				ArrayList<DataValues> temp = (ArrayList<DataValues>) DataSerializer.unserialize(data);

				rtn = temp;
			}
			else
			{
				rtn = new ArrayList<DataValues>();
			}
		}
		catch (Exception e) { UtilityLog.error(e); }
		
		return rtn;
	}

	@Override
	protected void onChange(int pos, int count)
	{
		try
		{
			// Errors from the notification are logged here, so the base methods still return their
			// own result.
			NotifyParts.history(pos, count);
		}
		catch (Exception e) { UtilityLog.error(e); }
	}
}
