package com.selmeno.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Copies a read-only database from assets into the app's databases directory on first use. The
 * source is one file, or numbered parts joined in order.
 */
public class AssetDatabaseHelper
extends
SQLiteOpenHelper
{

	private static final int DATABASE_VERSION = 1;

	/**
	 * This is evaluated at class load and reads GameApplication.appContext, which must already be
	 * set.
	 */
	public static String databasesPath=GameApplication.appContext.getFilesDir().getParent() + "/databases/";

	private String databaseName;

	private SQLiteDatabase database;
	private final Context context;
	private String assetDir = "db/";
	private int startIndex = 0;
	private int partCount = 21;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 * @param name
	 */
	public AssetDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String folder, int length)
	{

		// The factory argument is ignored and null is passed. The short constructor always uses
		// version 1.
		super(context, name, null, version);
		this.context = context;
		this.databaseName = name;
		this.assetDir = folder;
		this.partCount = length;
	}
	
	public AssetDatabaseHelper(Context context, String name, String folder, int length)
	{

		this(context,name,null,DATABASE_VERSION,folder,length);
	}

	/**
	 * Copies the database from the application assets unless it already
	 * exists.
	 * */
	public void prepareDatabase()
	throws
	IOException
	{

		// A file counts as existing only if SQLite can open it read-only. An unreadable file is
		// deleted and copied again.
		boolean dbExist = databaseExists();
		if (dbExist)
		{
			System.out.println("数据库已经存在");
			return;
		} else
		{
			// A failed copy deletes its partial file and passes the IOException on to the caller.
			try
			{
				File databaseDir = new File(databasesPath);
				if(!databaseDir.exists()){
					databaseDir.mkdirs();
				}
				File dbFile = new File(databasesPath + databaseName);
				if(dbFile.exists()){
					dbFile.delete();
				}
				// partCount > 0 copies the parts. 0 or less copies one asset named exactly
				// databaseName.
				if(partCount>0){//拆解复制数据库
					copyPartFiles();
				}else{
					copySingleFile();
				}
			} catch (IOException e)
			{
				new File(databasesPath + databaseName).delete();
				throw e;
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean databaseExists()
	{
		SQLiteDatabase checkDB = null;
		String path = databasesPath + databaseName;
		try
		{
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}else{
				checkDB = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			}
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			return false;
		}

		if (checkDB != null)
		{
			checkDB.close();
		}

		return checkDB != null;
	}
	private void copySingleFile()
	throws
	IOException
	{
		// Path of the target database file
		String outFileName = databasesPath + databaseName;

		// The streams close on every path
		try (InputStream myInput = context.getAssets().open(assetDir + databaseName);
				OutputStream myOutput = new BufferedOutputStream(new FileOutputStream(outFileName)))
		{
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[8092];
			int length;
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		}

	}
	private void unzipDatabase()
	throws
	IOException
	{
		// Every zip entry is buffered whole in memory, then appended to the same target file in
		// entry order.
		InputStream myInput = context.getAssets().open(assetDir + databaseName +".zip");
		
		File target = new File(databasesPath, databaseName);
		OutputStream myOutput = new FileOutputStream(target.getAbsolutePath());
		// transfer bytes from the inputfile to the outputfile
		
		ZipInputStream zs = new ZipInputStream(new BufferedInputStream(myInput));
		
		try {
			while ((zs.getNextEntry()) != null) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[8092];//把字节数组作为缓冲区
			int by=0;

			while (((by = zs.read(buffer)) != -1)) {

			baos.write(buffer,0,by);

			}

			baos.writeTo(myOutput);

			}

			} finally {

			zs.close();
			myOutput.flush();
			myOutput.close();
			myInput.close();

			}
	}
	private void copyPartFiles()
	throws
	IOException
	{
		
		// Path of the target database file
		String outFileName = databasesPath + databaseName;
		
		try (OutputStream myOutput = new FileOutputStream(outFileName)) {
			// Parts run from startIndex to partCount inclusive. With the default 21 that is 22
			// assets, databaseName + ".3h0" through ".3h21".
			int endIndex = partCount+1;
			for(int partId=startIndex;partId<endIndex;partId++){
				try (InputStream myInput = context.getAssets().open(assetDir + databaseName +".3h"+partId)) {
					// transfer bytes from the inputfile to the outputfile
					byte[] buffer = new byte[8092];
					int length;
					while ((length = myInput.read(buffer)) > 0)
					{
						myOutput.write(buffer, 0, length);
					}

					myOutput.flush();
				}
			}
		}
		System.out.println("数据库已经复制");
	}
	
	@Override
	public synchronized void close()
	{
		if (database != null)
		{
			database.close();
		}

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * This opens the file directly and reuses it while open, so onCreate and onUpgrade never run
	 * for it. prepareDatabase must have produced the file first.
	 */
	public SQLiteDatabase openDatabase()
	{
		if(database==null||!database.isOpen()){
			database = SQLiteDatabase.openDatabase(databasesPath + databaseName, null, SQLiteDatabase.OPEN_READONLY);
		}
		return database;
	}

}
