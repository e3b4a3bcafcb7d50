/*
 * Loads image files at a reduced size and writes bitmap data to disk. loadSampledBitmap decodes
 * only the image bounds first. It passes them to calculateInSampleSize, which picks a power-of-two
 * divisor against a fixed 240 wide by 320 high target. It then decodes again with that divisor.
 * bitmapToBytes encodes a bitmap as JPEG bytes, which writeBytesToFile can store in a file.
 */
package com.lanlevio.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils
{
	private static final String TAG = BitmapUtils.class.getName();
	
	private static int calculateInSampleSize(BitmapFactory.Options options)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		Log.d(TAG, "height:" + height);
		Log.d(TAG, "width:" + width);
		
		final int reqHeight = 320;
		final int reqWidth = 240;
		int inSampleSize = 1;
		// For a 1000x1000 image the halves are 500, so the loop goes 1 to 2 (500 >= 320) and then
		// 4 (250 >= 240), and stops at 125; it returns 4. Images at most 240 wide and 320 high
		// keep 1.
		if (height > reqHeight || width > reqWidth)
		{
			
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			// Double inSampleSize until both half dimensions fall below the requested size.
			while ((halfHeight / inSampleSize) >= reqHeight || (halfWidth / inSampleSize) >= reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		Log.d(TAG, "inSampleSize:" + inSampleSize);
		return inSampleSize;
	}
	
	public static Bitmap loadSampledBitmap(String imgUrl)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and returns no bitmap. The flag must
		// be cleared before the second decode, or that decode would return null too.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgUrl, options);
		options.inSampleSize = calculateInSampleSize(options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgUrl, options);
	}
	
	/**
	 * @return 是否写入成功
	 */
	public static boolean writeBytesToFile(byte[] data, File file)
	{
		// Returns true only when the write and the flush both succeed. An open or write failure
		// prints its stack trace and yields false. The finally block closes the stream whenever it
		// was opened. A null array throws at the log line, before the try.
		FileOutputStream fileOutputStream = null;
		Log.d(TAG, "compress:" + data.length);
		try
		{
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(data);
			fileOutputStream.flush();
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/************************************************************************
	 * 将Bitmap转成bytes
	 * <p>
	 * @param srcBitmap
	 ************************************************************************/
	public static byte[] bitmapToBytes(Bitmap srcBitmap)
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
		srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
}
