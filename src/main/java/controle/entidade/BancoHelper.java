/*
 * Creates and versions the local SQLite database DBGormet, holding web-service connection
 * settings, waiters and error logs. onCreate builds the three tables and onUpgrade removes them
 * before calling onCreate again.
 */
package controle.entidade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BancoHelper extends SQLiteOpenHelper { 
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
	 * opened.
	 */
	private static final int VERSAO = 5;
	private static final String NOME = "DBGormet";

	
	public BancoHelper(Context context) {  
		super(context, NOME, null, VERSAO);  
	}  

	@Override
	public void onCreate(SQLiteDatabase db) {  
		WebServiceConnectionCreate(db);
		GarcomCreate(db);
		LogErroCreate(db);
	}  
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
		// An upgrade drops WebServiceConnection, Garcom and LOG_ERRO and then runs onCreate, so
		// saved connection settings, waiter rows and stored errors are lost on any version bump.
		WebServiceConnectionDROP(db);
		GarcomDrop(db);
		db.execSQL("DROP TABLE IF EXISTS LOG_ERRO");
		onCreate(db);
	}  
	
	@Override  
    public synchronized void close() {  
        super.close();  
    }  

	private void WebServiceConnectionCreate(SQLiteDatabase db) {  
		// ip is the primary key, so at most one row can exist per server address.
		String sql = "CREATE TABLE WebServiceConnection (ip TEXT PRIMARY KEY, porta INTEGER,timeout INTEGER, idThread INTEGER)";  
		db.execSQL(sql);  
	}
	
	private void GarcomCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE Garcom (id INTEGER PRIMARY KEY, nome TEXT)";  
		db.execSQL(sql);  
	}
	
	private void LogErroCreate(SQLiteDatabase db) {
		// SQLite assigns ID; the JSON payloads, detail and emission time are all stored as plain
		// text.
		String sql = "CREATE TABLE LOG_ERRO (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
												" JSON_CABECALHO TEXT , " +
												"JSON_ITEM TEXT, " +
												"DETALHE TEXT, " +
												"DH_EMISSAO TEXT)";  
		db.execSQL(sql);  
	}
	
	private void WebServiceConnectionDROP(SQLiteDatabase db) {  
		String sql = "DROP TABLE WebServiceConnection";  
		db.execSQL(sql);  
	}  
	
	private void GarcomDrop(SQLiteDatabase db) {  
		String sql = "DROP TABLE Garcom";  
		db.execSQL(sql);  
	}
}
