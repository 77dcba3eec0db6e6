/*
 * Keeps the app's local SQLite copy of back-office data (users, settings, server address, areas,
 * tables, tabs, product groups, products, optional extras, units, sizes) and of the orders taken
 * on the device. On first open the helper creates sixteen tables. Sync code first asks
 * ultimaVersao for the highest stored ID_VERSAO of a table, then writes each received row with
 * salvar or salvar_novo, which update the row with the same ID_RETAGUARDA or insert a new one.
 * Reads come in pairs: a retorna method runs the query and an objList method turns the cursor into
 * domain objects. Most methods open the database through the helper and close it in a finally
 * block, so the next call opens it again.
 */
package br.com.selroza.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.selroza.Domain.Area;
import br.com.selroza.Domain.Comandas;
import br.com.selroza.Domain.GrupoProdutos;
import br.com.selroza.Domain.ItensPedido;
import br.com.selroza.Domain.ItensPendentes;
import br.com.selroza.Domain.Mesas;
import br.com.selroza.Domain.OpItensPedido;
import br.com.selroza.Domain.Opcionais;
import br.com.selroza.Domain.Parametros;
import br.com.selroza.Domain.Pedidos;
import br.com.selroza.Domain.Produtos;
import br.com.selroza.Domain.ProdutosOpcionais;
import br.com.selroza.Domain.ProdutosUnidades;
import br.com.selroza.Domain.Servidor;
import br.com.selroza.Domain.Tamanhos;
import br.com.selroza.Domain.Unidades;
import br.com.selroza.Domain.Usuarios;

import controle.componentes.Funcoes;

import java.util.ArrayList;
import java.util.List;

public class GsaGarcomDB extends SQLiteOpenHelper {
    private static final String TAG = "sql";
    /**
     * File name the helper opens or creates in the app's database folder; a different name leads
     * to a new, empty file on which onCreate runs again.
     */
    public static final String NOME_BANCO = "DBGourmetGarcom.sqlite";
    /**
     * The helper stores this number in the database file. Raising it makes existing installs go
     * through onUpgrade instead of onCreate, so edited CREATE statements below reach only files
     * created from scratch.
     */
    public static final int VERSAO_BANCO = 1;

    // Declaração das tabelas
    public static String TAB_usuarios = "USUARIOS";
    public static String TAB_parametros = "PARAMETROS";
    public static String TAB_servidor = "SERVIDOR";
    public static String TAB_areas = "AREAS";
    public static String TAB_mesas = "MESAS";
    public static String TAB_comandas = "COMANDAS";
    public static String TAB_grupoprodutos = "GRUPOPRODUTOS";
    /**
     * The product table is TABPRODUTOS, not PRODUTOS. Raw SQL further down spells these table
     * names out literally (ITENSPEDIDOS, TABPRODUTOS, PRODUTOSUNIDADE and others), so changing a
     * name here also means changing those literals.
     */
    public static String TAB_produtos = "TABPRODUTOS";
    public static String TAB_opcionais = "OPCIONAIS";
    public static String TAB_produtosOpcionais = "PRODUTOSOPCIONAIS";
    public static String TAB_pedidos = "PEDIDOS";
    public static String TAB_itenspedidos = "ITENSPEDIDOS";
    public static String TAB_opitensPedidos = "OPITENSPEDIDO";
    public static String TAB_unidades = "UNIDADES";
    public static String TAB_produtosUnidades = "PRODUTOSUNIDADE";
    public static String TAB_tamanhos = "TAMANHOS";

    /**
     * Passes a null cursor factory so default cursors are used. Nothing is opened here: the first
     * getWritableDatabase or getReadableDatabase call opens the file and runs onCreate if the file
     * is new.
     */
    public GsaGarcomDB(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
    }

    // Comando de criação das tabelas
    private static String TAB_usuarios_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_usuarios +
            " (ID INTEGER PRIMARY KEY, " +
            "NOME TEXT, " +
            "PDA_SENHA TEXT, " +
            "PDA_LOGIN TEXT, " +
            "ID_VERSAO INTEGER, " +
            "ID_RETAGUARDA INTEGER" + ")";

    /**
     * These CREATE strings are built from the TAB_ names when the class is initialised, and static
     * fields initialise in textual order, so they must stay below the name fields or they would
     * concatenate "null". SQLite gives DECIMAL(15,3) columns numeric affinity without enforcing
     * the precision, and BOOLEAN columns are read back as integers where only 1 means true.
     */
    private static String TAB_parametros_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_parametros +
            " (ID INTEGER PRIMARY KEY, " +
            "CNPJ TEXT, " +
            "PERC_CC_SERVICO DECIMAL (15,3), " +
            "PERC_MM_SERVICO DECIMAL (15,3), " +
            "MAIOR_VALOR BOOLEAN, " +
            "MOD_MESA TEXT, " +
            "MOD_COMANDA TEXT, " +
            "CA_ATIVO TEXT, " +
            "CA_MODALIDADE TEXT, " +
            "CA_VALOR DECIMAL (15,3), " +
            "PDA_TRANSFERIR_ITEM BOOLEAN, " +
            "PDA_TRANSFERIR_TODOS BOOLEAN, " +
            "MOD_MM_CONF_BLOQ BOOLEAN, " +
            "MOD_EVENTOS BOOLEAN, " +
            "MOD_PRODUCAO BOOLEAN, " +
            "MOD_PRODUCAO_ENTREGA_PDA BOOLEAN, " +
            "MOD_PDA_MAPA_VALOR BOOLEAN, " +
            "MOD_CC_CONF_BLOQ BOOLEAN, " +
            "MOD_PDA_QTD_PESSOAS_ABRIR BOOLEAN, " +
            "MOD_PDA_QTD_PESSOAS_INIC BOOLEAN, " +
            "MOD_PDA_CC_IDENT_CLI BOOLEAN, " +
            "MOD_PDA_CC_REQ_CPF BOOLEAN, " +
            "MOD_PDA_CONSUMO_VALOR BOOLEAN, " +
            "MOD_SERVICOS BOOLEAN, " +
            "MOD_PDA_CONFIRMACAO BOOLEAN, " +
            "MOD_PDA_DDD TEXT " +
            ") ";

    /**
     * Holds the IP and port the app connects to, read back by retornarServidor.
     */
    private static String TAB_servidor_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_servidor +
            " (ID INTEGER PRIMARY KEY, " +
            "IP TEXT, " +
            "PORTA TEXT " +
            ") ";

    private static String TAB_areas_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_areas +
            " (ID INTEGER PRIMARY KEY, " +
            "NOME TEXT, " +
            "SIGLA VARCHAR(10), " +
            "ID_RETAGUARDA INTEGER, " +
            "ID_VERSAO INTEGER " +
            ") ";

    /**
     * ID_CONSUMO marks whether a table is in use: objListMesas sets ABERTO_FECHADO from it. AREA
     * holds the area the table belongs to, and NUMERO is the value waiter-facing queries filter
     * on.
     */
    private static String TAB_mesas_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_mesas +
            " (ID INTEGER PRIMARY KEY, " +
            "AREA INTEGER, " +
            "NUMERO INTEGER, " +
            "ID_RETAGUARDA INTEGER, " +
            "ID_CONSUMO INTEGER, " +
            "VLR_CONSUMO DECIMAL(15,3), " +
            "ID_VERSAO INTEGER " +
            ") ";

    private static String TAB_comandas_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_comandas +
            " (ID INTEGER PRIMARY KEY, " +
            "NUMERO INTEGER, " +
            "ID_RETAGUARDA INTEGER, " +
            "ID_CONSUMO INTEGER, " +
            "VLR_CONSUMO DECIMAL(15,3), " +
            "ID_VERSAO INTEGER " +
            ") ";

    private static String TAB_grupoprodutos_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_grupoprodutos +
            " (ID INTEGER PRIMARY KEY, " +
            "ID_PAI INTEGER, " +
            "NOME TEXT, " +
            "NOME_COMPL TEXT, " +
            "TT_QTDADE TEXT, " +
            "ID_RETAGUARDA INTEGER, " +
            "ATIVO VARCHAR(1), " +
            "ID_VERSAO INTEGER " +
            ") ";

    /**
     * ID_RETAGUARDA is the product key other tables point to: ITENSPEDIDOS.ID_PRODUTO is joined
     * against it in retornaitensPedidosNaoEnviados and looked up by getNomeProduto. GRUPOPRODUTOS
     * rows link in through ID_GRUPO, checked in validaGrupoProduto.
     */
    private static String TAB_produtos_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_produtos +
            " (ID INTEGER PRIMARY KEY, " +
            "NOME TEXT, " +
            "ID_GRUPO INTEGER, " +
            "NOME_GRUPO TEXT, " +
            "ID_TAMANHO INTEGER, " +
            "ID_VERSAO INTEGER, " +
            "PRC_VENDA DECIMAL(15,3), " +
            "DEPTO_ID INTEGER, " +
            "DEPTO_NOME TEXT, " +
            "DEPTO_SINCRONIZAR TEXT, " +
            "GTIN TEXT, " +
            "BAL_PESAVEL TEXT, " +
            "ATIVO VARCHAR(1), " +
            "PERM_VENDA VARCHAR(1), " +
            "PDA_EXIBIR VARCHAR(1), " +
            "ID_RETAGUARDA INTEGER " +
            ") ";

    /**
     * Optional extras are linked to products through PRODUTOSOPCIONAIS, whose ID_OPCIONAL is
     * matched against this table's local ID, not ID_RETAGUARDA.
     */
    private static String TAB_opcionais_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_opcionais +
            " (ID INTEGER PRIMARY KEY, " +
            "NOME TEXT, " +
            "REQ_QTDADE TEXT, " +
            "VLR_ACRES DECIMAL(15,3), " +
            "MULT_QTD_PROD TEXT, " +
            "ID_RETAGUARDA INTEGER, " +
            "ID_VERSAO INTEGER, " +
            "ATIVO TEXT, " +
            "ID_OPCIONAIS_RETAGUARDA INTEGER, " +
            "ID_PRODUTO INTEGER " +
            ") ";

    private static String TAB_produtosOpcionais_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_produtosOpcionais +
            " (ID INTEGER PRIMARY KEY, " +
            "ID_PRODUTO INTEGER, " +
            "ID_OPCIONAL INTEGER, " +
            "ID_RETAGUARDA INTEGER, " +
            "ID_VERSAO INTEGER " +
            ") ";

    /**
     * NUM_MESA holds a table or a tab number, with MODULO stored beside it. FINALIZADO and
     * SINCRONIZADO are single letters that the queries compare with 'N'. The phone column is
     * spelled AUHT_FONE, and objListretornaPedidos reads it under that spelling.
     */
    private static String TAB_pedidos_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_pedidos +
            " (ID INTEGER PRIMARY KEY, " +
            "MODULO TEXT, " +
            "NUM_MESA INTEGER, " +
            "FINALIZADO VARCHAR(1), " +
            "SINCRONIZADO VARCHAR(1), " +
            "QTD_PESSOAS INTEGER, " +
            "AUTH_CPF TEXT, " +
            "AUTH_NOME_CLIENTE TEXT, " +
            "AUHT_FONE TEXT, " +
            "AUTH_IDCLIENTE TEXT, " +
            "ID_GARCOM INTEGER, " +
            "NUM_GARCOM INTEGER, " +
            "LOGIN TEXT, " +
            "DATAHORA DATETIME" +
            ") ";

    /**
     * ID_PEDIDO refers to the local PEDIDOS.ID, while ID_PRODUTO carries the product's back-office
     * id (TABPRODUTOS.ID_RETAGUARDA), so joins on the two use different key kinds.
     */
    private static String TAB_itenspedidos_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_itenspedidos +
            " (ID INTEGER PRIMARY KEY, " +
            "ID_PRODUTO INTEGER,  " +
            "ID_PEDIDO INTEGER, " +
            "ID_ITENSPEDIDO TEXT, " +
            "QTD DECIMAL(15,3), " +
            "VLR_ACRES DECIMAL(15,3), " +
            "VLR_DESC DECIMAL(15,3), " +
            "ITEM_AGRUP INTEGER, " +
            "QTD_AGRUP DECIMAL(15,3), " +
            "ITEM_FRAC VARCHAR(1), " +
            "ID_ITEM_FRAC INTEGER, " +
            "SIGLA VARCHAR(5), " +
            "UNIDADE INTEGER, " +
            "UNIDADE_FRAC INTEGER, " +
            "VLR_ITEM DECIMAL(15,3) " +
            ") ";

    /**
     * Each row is an optional attached to one order item, found through ID_ITEM_PEDIDO in
     * retornaOpItensPedido. NOME is stored here so the name can be shown without joining
     * OPCIONAIS.
     */
    private static String TAB_opitensPedidos_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_opitensPedidos +
            " (ID INTEGER PRIMARY KEY, " +
            "ID_ITEM_PEDIDO INTEGER, " +
            "ID_OPCIONAL INTEGER, " +
            "VLR_ACRES DECIMAL(15,3), " +
            "QTD DECIMAL(15,3), " +
            "NOME TEXT " +
            ") ";

    private static String TAB_unidades_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_unidades +
            " (ID INTEGER PRIMARY KEY, " +
            "NOME TEXT, " +
            "QTD DECIMAL(15,3), " +
            "EXIGIR_1_UN TEXT, " +
            "FRACAO TEXT, " +
            "ID_VERSAO INTEGER, " +
            "ID_RETAGUARDA INTEGER, " +
            "PRODUTO_GRUPO_ESTOQUE TEXT, " +
            "ATIVO VARCHAR(1), " +
            "ID_UNIDADE_RETAGUARDA INTEGER, " +
            "PRODUTO_ID INTEGER " +
            ") ";

    /**
     * ID_UNIDADE is matched against UNIDADES.ID_RETAGUARDA in UnidadesporProduto, unlike the
     * optionals link, which uses the local ID.
     */
    private static String TAB_produtosUnidades_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_produtosUnidades +
            " (ID INTEGER PRIMARY KEY, " +
            "ID_PRODUTO INTEGER, " +
            "ID_UNIDADE INTEGER, " +
            "ID_VERSAO INTEGER, " +
            "ID_RETAGUARDA INTEGER " +
            ") ";

    /**
     * This table has no ID_RETAGUARDA column, so salvar and salvar_novo cannot be used on it:
     * their SELECT on that column would raise an SQL error.
     */
    private static String TAB_tamanhos_CREATE = "CREATE TABLE IF NOT EXISTS " + TAB_tamanhos +
            " (ID INTEGER PRIMARY KEY, " +
            "NOME TEXT, " +
            "SIGLA VARCHAR(5), " +
            "ORDEM INTEGER, " +
            "ID_VERSAO INTEGER" +
            ") ";


    /**
     * The helper calls this once, when the database file does not exist yet, and runs it inside
     * its own transaction, so if any CREATE throws, none of the tables are kept. No foreign keys
     * are declared, so the order of the statements does not matter, and IF NOT EXISTS makes
     * running them again harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //Criando as tabelas conforme comando.
        Log.d(TAG, "Criando as tabelas...");
        execSQLComando(db, TAB_usuarios_CREATE);
        execSQLComando(db, TAB_parametros_CREATE);
        execSQLComando(db, TAB_servidor_CREATE);
        execSQLComando(db, TAB_areas_CREATE);
        execSQLComando(db, TAB_mesas_CREATE);
        execSQLComando(db, TAB_comandas_CREATE);
        execSQLComando(db, TAB_grupoprodutos_CREATE);
        execSQLComando(db, TAB_produtos_CREATE);
        execSQLComando(db, TAB_opcionais_CREATE);
        execSQLComando(db, TAB_produtosOpcionais_CREATE);
        execSQLComando(db, TAB_pedidos_CREATE);
        execSQLComando(db, TAB_itenspedidos_CREATE);
        execSQLComando(db, TAB_opitensPedidos_CREATE);
        execSQLComando(db, TAB_unidades_CREATE);
        execSQLComando(db, TAB_produtosUnidades_CREATE);
        execSQLComando(db, TAB_tamanhos_CREATE);
        Log.d(TAG, "Tabelas criadas...");
    }

    // Atualização de versão do banco: apenas registra no log, os dados são mantidos
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(TAG, "Recriando o banco");

        Log.d(TAG, "Banco recriado");
    }

    /**
     * Empties thirteen data tables but keeps USUARIOS, PARAMETROS and SERVIDOR, so login, settings
     * and server address survive the wipe. The DELETEs run one by one with no transaction around
     * them: if one throws, the tables before it are already empty and the ones after it are
     * untouched.
     */
    public void deleteInformacoesBancodeDados() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "Limpar tabelas banco de dados");
        execSQLComando(db, "DELETE FROM AREAS");
        execSQLComando(db, "DELETE FROM COMANDAS");
        execSQLComando(db, "DELETE FROM GRUPOPRODUTOS");
        execSQLComando(db, "DELETE FROM ITENSPEDIDOS");
        execSQLComando(db, "DELETE FROM MESAS");
        execSQLComando(db, "DELETE FROM OPCIONAIS");
        execSQLComando(db, "DELETE FROM OPITENSPEDIDO");
        execSQLComando(db, "DELETE FROM PEDIDOS");
        execSQLComando(db, "DELETE FROM TABPRODUTOS");
        execSQLComando(db, "DELETE FROM TAMANHOS");
        execSQLComando(db, "DELETE FROM UNIDADES");
        execSQLComando(db, "DELETE FROM PRODUTOSOPCIONAIS");
        execSQLComando(db, "DELETE FROM PRODUTOSUNIDADE");
        Log.d(TAG, "Banco de dados limpo");
    }

    // Executa o comando SQL informado
    private void execSQLComando(SQLiteDatabase db, String comandoSQL) {
        // execSQL is for statements that return no rows. It throws SQLException on bad SQL, and
        // callers here do not catch it, so the exception reaches whoever called the public method.
        db.execSQL(comandoSQL);
    }

    //busca ultima versão
    public int ultimaVersao(String tabela) {//busca a ultma versão na sincronização
        // Gives the highest ID_VERSAO stored in the named table, which sync code can use as its
        // starting point. The table name is put straight into the SQL, so it must be one of the
        // tables that has an ID_VERSAO column. PARAMETROS, SERVIDOR, PEDIDOS, ITENSPEDIDOS and
        // OPITENSPEDIDO do not, and passing them raises an SQL error.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // An aggregate always yields exactly one row, so moveToFirst succeeds even on an empty
            // table, where COALESCE turns the NULL maximum into 0. CAST makes the comparison
            // numeric: stored values "7", "12" and "3" give 12, not the text-wise maximum "7".
            Cursor c = db.rawQuery("SELECT COALESCE(MAX(CAST(ID_VERSAO AS INTEGER)),0) as versao from " + tabela, null);
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("versao"));
        } finally {
            db.close();
        }
    }

    //metodos padrao para salvar informacoes
    public long salvarInterno(String tabela, ContentValues values) {
        // Plain insert with no duplicate check: calling it twice with the same values adds two
        // rows. Returns the new row id, or -1 if SQLite rejects the row.
        SQLiteDatabase db = this.getWritableDatabase();
        //executa o insert
        long id = 0;
        try {
            id = db.insert(tabela, "", values);

        } finally {
            db.close();
        }
        return id;
    }

    /**
     * Keeps settings as an update-or-insert. The existence check always looks at PARAMETROS,
     * whatever table name is passed, while the write goes to tabela. In the update branch the
     * result is the number of rows changed, not a row id.
     */
    public long salvarParametros(String tabela, ContentValues values) {
        long id = 0;
        //caso já exista registro, atualiza os registros existentes, se não faz um novo insert
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT ID FROM " + TAB_parametros, null);
            if (c.getCount() > 0) {
                String whereArg = "ID";
                String[] whereArgs = {String.valueOf(whereArg)};
                //executa o update
                String whereClause = " ID <> ? ";
                // The argument is the literal text "ID", so the clause compares each integer key
                // with that string. An integer never equals a text value in SQLite, so every
                // existing row is updated with the same values.
                id = db.update(tabela, values, whereClause, whereArgs);
            } else {
                id = db.insert(tabela, "", values);
            }
        } finally {
            db.close();
        }
        return id;
    }

    /**
     * Upserts one synced row keyed by its back-office id. Returns the number of rows updated when
     * a match exists, or the new row id (or -1) when it inserts, so callers cannot treat the
     * result as a row id in every case. values should carry ID_RETAGUARDA itself, otherwise the
     * inserted row will not be found on the next sync and a duplicate is inserted.
     */
    public long salvar(String tabela, ContentValues values, String idRetaguarda) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, before
        // the database is opened. Because the value written into the SQL below is the parsed long,
        // only digits and an optional sign can reach the query.
        long id = Long.parseLong(idRetaguarda);
        SQLiteDatabase db = this.getWritableDatabase();
        //executa o insert
        try {
            Cursor c = db.rawQuery("SELECT ID FROM " + tabela + " WHERE ID_RETAGUARDA =" + id, null);
            if (c.getCount() > 0) {
                String[] whereArgs = {String.valueOf(id)};
                //executa o update
                String whereClause = " ID_RETAGUARDA =?";
                // Updates every row with this ID_RETAGUARDA. For example, with one stored row for
                // back-office id 42, calling salvar with "42" rewrites that row and returns 1.
                id = db.update(tabela, values, whereClause, whereArgs);
            } else {
                id = db.insert(tabela, "", values);
            }
        } finally {
            db.close();
        }
        return id;
    }

    /**
     * Same update-or-insert as salvar, but the id arrives as an int, so no parsing step can fail.
     * The return value has the same two meanings: rows updated or new row id.
     */
    public long salvar_novo(String tabela, ContentValues values, int idRetaguarda) {
        long id = (long) idRetaguarda;
        SQLiteDatabase db = this.getWritableDatabase();
        //executa o insert
        try {
            Cursor c = db.rawQuery("SELECT ID FROM " + tabela + " WHERE ID_RETAGUARDA = " + id, null);
            if (c.getCount() > 0) {
                String[] whereArgs = {String.valueOf(id)};
                //executa o update
                String whereClause = " ID_RETAGUARDA =?";
                id = db.update(tabela, values, whereClause, whereArgs);
            } else {
                id = db.insert(tabela, "", values);
            }
        } finally {
            db.close();
        }
        return id;
    }

    //Retorna areas
    public List<Area> retornaAreas() {
        // The return expression, including the full cursor walk in objListAreas, is evaluated
        // before the finally block closes the database, so the list is complete when the
        // connection closes. Every retorna method below that follows this pattern relies on the
        // same order.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Busca todas as areas do banco.
            Cursor c = db.query(TAB_areas, null, null, null, null, null, null);
            return objListAreas(c);
        } finally {
            db.close();
        }
    }

    /**
     * Standard mapper: an empty cursor gives an empty list. Each object is added to the list
     * before its fields are filled, which still works because the list holds a reference to it.
     * getColumnIndex returns -1 for a column the query did not select, and the get call then
     * fails, so a query feeding this must include every column read here.
     */
    public List<Area> objListAreas(Cursor c) {
        List<Area> listaDeAreas = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Area area = new Area();
                listaDeAreas.add(area);
                area.ID = c.getString(c.getColumnIndex("ID"));
                area.NOME = c.getString(c.getColumnIndex("NOME"));
                area.SIGLA = c.getString(c.getColumnIndex("SIGLA"));
                area.ID_RETAGUARDA = c.getString(c.getColumnIndex("ID_RETAGUARDA"));
                area.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
            }
            while (c.moveToNext());
        }
        return listaDeAreas;
    }


    //métodos de area
    public long salvarAreas(Area area) {
        long id = 0;
        Long.parseLong(area.ID_RETAGUARDA);
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
        return id;
    }

    //Validações
    public boolean validaGrupoProduto(String id) {
        // Reports whether a product group is in use: true if any product has ID_GRUPO equal to the
        // given id, or to the ID_RETAGUARDA of a group whose ID_PAI equals it. Only direct
        // children are checked, not grandchildren.
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteDatabase db2 = this.getWritableDatabase();
        String sql = "";
        Cursor c = null;
        Cursor c2 = null;
        boolean retorno = false;
        try {
            // Valida se tem algum grupo relacionado.
            sql = "SELECT ID_RETAGUARDA FROM " + TAB_grupoprodutos + " WHERE ID_PAI = ?";
            c = db.rawQuery(sql, new String[]{String.valueOf(id)});
            if (c.moveToFirst()) {
                do {
                    // The child group's back-office id is compared with product ID_GRUPO. For
                    // example, if group 5 has a child whose ID_RETAGUARDA is 9 and one product has
                    // ID_GRUPO 9, the method returns true for "5" even when no product sits
                    // directly in group 5.
                    String comp = (c.getString(c.getColumnIndex("ID_RETAGUARDA")));
                    sql = "SELECT ID FROM " + TAB_produtos + " WHERE ID_GRUPO = ?";
                    c2 = db2.rawQuery(sql, new String[]{String.valueOf(comp)});
                    if (c2.moveToFirst()) {
                        do {
                            retorno = true;
                        } while (c2.moveToNext());
                    }
                } while (c.moveToNext());
            }

            // This second pass covers products placed directly in the requested group. The cursor
            // variable is reused; retorno is never reset, so a hit in either pass makes the result
            // true.
            sql = "SELECT ID FROM " + TAB_produtos + " WHERE ID_GRUPO = ?";
            c = db.rawQuery(sql, new String[]{String.valueOf(id)});
            if (c.moveToFirst()) {
                do {
                    retorno = true;
                } while (c.moveToNext());
            }
        } finally {
            db.close();
            db2.close();
        }
        return retorno;
    }

    //métodos de comanda
    public List<Comandas> retornaComandas(String where) {
        // where is a raw SQL selection such as "NUMERO = 12", with no arguments bound. The empty
        // string selects every tab, and null makes where.equals throw NullPointerException before
        // any query runs.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            if (where.equals("")) {
                c = db.query(TAB_comandas, null, null, null, null, null, null);
            } else {
                // Busca pela comanda passada
                c = db.query(TAB_comandas, null, where, null, null, null, null);
            }
            return objListComandas(c);
        } finally {
            db.close();
        }
    }

    /**
     * Returns true as soon as the selection matches at least one tab. The loop sets the same flag
     * once per row, so the result only depends on moveToFirst succeeding.
     */
    public boolean validaComanda(String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        boolean retorno = false;

        try {
            // Valida se existe a comanda - true se existe
            c = db.query(TAB_comandas, null, where, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    retorno = true;
                } while (c.moveToNext());
            }
        } finally {
            db.close();
        }
        return retorno;
    }

    /**
     * Maps tabs like objListAreas does. VLR_CONSUMO is stored in VALOR_CONSUMO as text, and
     * ABERTO_FECHADO is derived rather than stored.
     */
    public List<Comandas> objListComandas(Cursor c) {
        List<Comandas> ListaDeComandas = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Comandas comanda = new Comandas();
                ListaDeComandas.add(comanda);
                comanda.ID = c.getString(c.getColumnIndex("ID"));
                comanda.NUMERO = c.getString(c.getColumnIndex("NUMERO"));
                comanda.ID_RETAGUARDA = c.getString(c.getColumnIndex("ID_RETAGUARDA"));
                comanda.ID_CONSUMO = c.getString(c.getColumnIndex("ID_CONSUMO"));
                comanda.VALOR_CONSUMO = c.getString(c.getColumnIndex("VLR_CONSUMO"));
                comanda.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
                // A NULL column reaches Funcoes.isNullOrEmpty as null from getString. When that
                // call reports ID_CONSUMO as null or empty, the tab is marked with false; any
                // consumption id, for example "318", makes it true.
                if (Funcoes.isNullOrEmpty(comanda.ID_CONSUMO))
                    comanda.ABERTO_FECHADO = false;
                else
                    comanda.ABERTO_FECHADO = true;
            }
            while (c.moveToNext());
        }
        return ListaDeComandas;
    }

    //aberturas de lista e eventos de telas
    public List<GrupoProdutos> retornaGrupoProdutos(String parametro) {
        // Returns only groups whose ATIVO is exactly 'S'. Rows with 'N', another letter or NULL
        // are left out. The result is ordered by the numeric local ID.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        String sql = "";
        try {
            sql = " SELECT * FROM " + TAB_grupoprodutos + " where ATIVO = 'S' ORDER BY CAST(ID AS INTEGER)";
            c = db.rawQuery(sql, null);
            return objListGrupoProdutos(c);
        } finally {
            db.close();
        }
    }

    /**
     * Group ids, parent and version are read as ints. ATIVO and DEPTO-style columns are not
     * mapped, since the query already filters on ATIVO.
     */
    public List<GrupoProdutos> objListGrupoProdutos(Cursor c) {
        List<GrupoProdutos> ListaDeGrupoProdutos = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                GrupoProdutos gp = new GrupoProdutos();
                ListaDeGrupoProdutos.add(gp);
                gp.ID = c.getInt(c.getColumnIndex("ID"));
                gp.NOME = c.getString(c.getColumnIndex("NOME"));
                gp.NOME_COMPL = c.getString(c.getColumnIndex("NOME_COMPL"));
                gp.ID_PAI = c.getInt(c.getColumnIndex("ID_PAI"));
                gp.TT_QTDADE = c.getString(c.getColumnIndex("TT_QTDADE"));
                gp.ID_RETAGUARDA = c.getInt(c.getColumnIndex("ID_RETAGUARDA"));
                gp.ID_VERSAO = c.getInt(c.getColumnIndex("ID_VERSAO"));
            }
            while (c.moveToNext());
        }
        return ListaDeGrupoProdutos;
    }

    /**
     * idPedido is the local PEDIDOS.ID, not a table number. Items are returned in whatever order
     * SQLite yields them, as no ORDER BY is given.
     */
    public List<ItensPedido> retornaitensPedidos(String idPedido) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.query(TAB_itenspedidos, null, "ID_PEDIDO = ?", new String[]{String.valueOf(idPedido)}, null, null, null);
            return objListitensPedidos(c);
        } finally {
            db.close();
        }
    }

    /// ITENS PEDIDOS FAZERA TELA DE OPCAO
    public List<ItensPedido> retornaitensPedidosNaoEnviados(String numMesaComanda) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        String sql = "";
        try {
            // Collects the items of every unsent order (SINCRONIZADO = 'N') for one table or tab
            // number. The inner join to TABPRODUTOS through ID_RETAGUARDA drops any item whose
            // product is not stored locally. PROD.NOME is unambiguous because ITENSPEDIDOS has no
            // NOME column.
            sql = "SELECT PROD.NOME,I.* FROM ITENSPEDIDOS I JOIN PEDIDOS P ON P.ID = I.ID_PEDIDO JOIN TABPRODUTOS PROD ON PROD.ID_RETAGUARDA = I.ID_PRODUTO WHERE P.NUM_MESA = ? AND P.SINCRONIZADO = 'N' ";
            c = db.rawQuery(sql, new String[]{String.valueOf(numMesaComanda)});
            return objListitensPedidosNovo(c);
        } finally {
            db.close();
        }
    }

    public void deletarItensPedidosDependenteDeste(String iditemPai) {
    }

    public void deletarItemPedido(String iditem, boolean deletarDependentes) {
    }

    public void deletarTodosItemPedido(String idPedido) {
    }

    public String ultimoItemPedidoInserido(String idPedido) {
        return "";
    }

    /**
     * Column names and field names differ in several places: ID_PRODUTO fills
     * ID_PRODUTO_RETAGUARDA, ID_ITEM_FRAC fills ITEM_FRAC_PAI, SIGLA fills SIGLUN and UNIDADE
     * fills UNIDADE_VENDIDA. Every value, numbers included, is kept as text. The cursor is left
     * after its last row.
     */
    public List<ItensPedido> objListitensPedidos(Cursor c) {
        List<ItensPedido> ListaDeItensPedido = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                ItensPedido itensPedidos = new ItensPedido();
                ListaDeItensPedido.add(itensPedidos);
                itensPedidos.ID = c.getString(c.getColumnIndex("ID"));
                itensPedidos.ID_PRODUTO_RETAGUARDA = c.getString(c.getColumnIndex("ID_PRODUTO"));
                itensPedidos.ID_PEDIDO = c.getString(c.getColumnIndex("ID_PEDIDO"));
                itensPedidos.ID_ITENS_PEDIDO = c.getString(c.getColumnIndex("ID_ITENSPEDIDO"));
                itensPedidos.QTD_ITEM = c.getString(c.getColumnIndex("QTD"));
                itensPedidos.VLR_ACRES = c.getString(c.getColumnIndex("VLR_ACRES"));
                itensPedidos.VLR_DESC = c.getString(c.getColumnIndex("VLR_DESC"));
                itensPedidos.ITENS_AGRUP = c.getString(c.getColumnIndex("ITEM_AGRUP"));
                itensPedidos.QUANT_AGRUP = c.getString(c.getColumnIndex("QTD_AGRUP"));
                itensPedidos.ITEM_FRAC = c.getString(c.getColumnIndex("ITEM_FRAC"));
                itensPedidos.ITEM_FRAC_PAI = c.getString(c.getColumnIndex("ID_ITEM_FRAC"));
                itensPedidos.SIGLUN = c.getString(c.getColumnIndex("SIGLA"));
                itensPedidos.UNIDADE_VENDIDA = c.getString(c.getColumnIndex("UNIDADE"));
                itensPedidos.ID_UNIDADE_FRAC = c.getString(c.getColumnIndex("UNIDADE_FRAC"));
                itensPedidos.VALORITEM = c.getString(c.getColumnIndex("VLR_ITEM"));
            } while (c.moveToNext());
        }
        return ListaDeItensPedido;
    }

    /**
     * Builds the items through objListitensPedidos, then walks the cursor a second time to add the
     * product name. This works only for cursors that also carry a NOME column, such as the one
     * from retornaitensPedidosNaoEnviados.
     */
    public List<ItensPedido> objListitensPedidosNovo(Cursor c) {
        List<ItensPedido> ListaDeItensPedido = objListitensPedidos(c);
        if (c.moveToFirst()) {
            do {
                // The first pass added exactly one object per row in cursor order, so the cursor
                // position is also the list index. For example, row 2 of the cursor fills the name
                // of the third item in the list.
                ListaDeItensPedido.get(c.getPosition()).nomeproduto = c.getString(c.getColumnIndex("NOME"));
            } while (c.moveToNext());
        }
        return ListaDeItensPedido;
    }

    /**
     * Same existence check as validaComanda, against MESAS. The selection is raw SQL built by the
     * caller.
     */
    public boolean validaMesa(String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        boolean retorno = false;

        try {
            // Valida se existe a mesa - true se existe
            c = db.query(TAB_mesas, null, where, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    retorno = true;
                } while (c.moveToNext());
            }
        } finally {
            db.close();
        }
        return retorno;
    }

    /**
     * As in retornaComandas, the empty string means no filter and null throws before the query
     * runs.
     */
    public List<Mesas> retornaMesas(String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            if (where.equals("")) {
                // Busca todas as mesas do banco.
                c = db.query(TAB_mesas, null, null, null, null, null, null);
            } else {
                // Busca pela mesa passada
                c = db.query(TAB_mesas, null, where, null, null, null, null);
            }
            return objListMesas(c);
        } finally {
            db.close();
        }
    }

    /**
     * Same mapping as for tabs, plus AREA, which is stored in the AREAS field. ABERTO_FECHADO is
     * derived from ID_CONSUMO below rather than read from a column.
     */
    public List<Mesas> objListMesas(Cursor c) {
        List<Mesas> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Mesas obj = new Mesas();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.AREAS = c.getString(c.getColumnIndex("AREA"));
                obj.NUMERO = c.getString(c.getColumnIndex("NUMERO"));
                obj.ID_RETAGUARDA = c.getString(c.getColumnIndex("ID_RETAGUARDA"));
                obj.ID_CONSUMO = c.getString(c.getColumnIndex("ID_CONSUMO"));
                obj.VALOR_CONSUMO = c.getString(c.getColumnIndex("VLR_CONSUMO"));
                obj.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
                // A table counts as open when it has a consumption id: for example "0" or "57"
                // give true, while NULL gives false.
                if (Funcoes.isNullOrEmpty(obj.ID_CONSUMO))
                    obj.ABERTO_FECHADO = false;
                else obj.ABERTO_FECHADO = true;
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Only optionals with ATIVO exactly 'S' are returned, across all products. Per-product lists
     * come from retornaProdutosOpcionais_listaOP.
     */
    public List<Opcionais> retornaOpcionais() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // Busca tabela opcionais
            c = db.query(TAB_opcionais, null, "ATIVO = 'S'", null, null, null, null);
            return objListOpcionais(c);
        } finally {
            db.close();
        }
    }

    public void deletarOpcionaisItemPedido(String iditem) {
    }

    /**
     * Reads VLR_ACRES as a double and ids as ints. It does not touch the screen-state fields
     * escolhido and quant; objListretornaProdutosOpcionais_listaOP sets those after calling this.
     */
    public List<Opcionais> objListOpcionais(Cursor c) {
        List<Opcionais> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Opcionais obj = new Opcionais();
                ListaObj.add(obj);
                obj.ID = c.getInt(c.getColumnIndex("ID"));
                obj.NOME = c.getString(c.getColumnIndex("NOME"));
                obj.REQ_QTDADE = c.getString(c.getColumnIndex("REQ_QTDADE"));
                obj.ID_RETAGUARDA = c.getInt(c.getColumnIndex("ID_RETAGUARDA"));
                obj.VLR_ACRES = c.getDouble(c.getColumnIndex("VLR_ACRES"));
                obj.MULT_QTD_PROD = c.getString(c.getColumnIndex("MULT_QTD_PROD"));
                obj.ID_VERSAO = c.getInt(c.getColumnIndex("ID_VERSAO"));
                obj.ID_PRODUTO = c.getInt(c.getColumnIndex("ID_PRODUTO"));
                obj.ATIVO = c.getString(c.getColumnIndex("ATIVO"));
                obj.ID_OPCIONAIS_RETAGUARDA = c.getInt(c.getColumnIndex("ID_OPCIONAIS_RETAGUARDA"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Returns the optionals saved for one order item, matched through ID_ITEM_PEDIDO.
     */
    public List<OpItensPedido> retornaOpItensPedido(String idItemPedido) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c = db.query(TAB_opitensPedidos, null, "ID_ITEM_PEDIDO = ?", new String[]{String.valueOf(idItemPedido)}, null, null, null);
            return objListOpItensPedido(c);
        } finally {
            db.close();
        }
    }

    /**
     * ID_OPCIONAL fills ID_OPCIONAL_RETAGUARDA and NOME fills NOME_OPCIONAL. Values are kept as
     * text.
     */
    public List<OpItensPedido> objListOpItensPedido(Cursor c) {
        List<OpItensPedido> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                OpItensPedido obj = new OpItensPedido();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.ID_ITEM_PEDIDO = c.getString(c.getColumnIndex("ID_ITEM_PEDIDO"));
                obj.ID_OPCIONAL_RETAGUARDA = c.getString(c.getColumnIndex("ID_OPCIONAL"));
                obj.VLR_ACRES = c.getString(c.getColumnIndex("VLR_ACRES"));
                obj.QTD = c.getString(c.getColumnIndex("QTD"));
                obj.NOME_OPCIONAL = c.getString(c.getColumnIndex("NOME"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Reads only the row with ID 1, so the list holds zero or one element. A first insert into an
     * empty PARAMETROS table with no explicit ID gets rowid 1 under SQLite's rowid rule, which
     * makes it the row found here.
     */
    public List<Parametros> retornaParametros() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // Busca na tabela Parametros
            c = db.query(TAB_parametros, null, "ID = 1", null, null, null, null);
            return objListretornaParametros(c);
        } finally {
            db.close();
        }
    }

    public List<Parametros> objListretornaParametros(Cursor c) {
        List<Parametros> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Parametros obj = new Parametros();
                ListaObj.add(obj);

                obj.ID = c.getInt(c.getColumnIndex("ID"));
                obj.CNPJ = c.getString(c.getColumnIndex("CNPJ"));
                obj.PERC_CC_SERVICO = c.getDouble(c.getColumnIndex("PERC_CC_SERVICO"));
                obj.PERC_MM_SERVICO = c.getDouble(c.getColumnIndex("PERC_MM_SERVICO"));
                // BOOLEAN flags become true only when the stored value reads as the integer 1. A
                // stored 0 gives false, and so does the text "true", which SQLite converts to 0
                // when read as an integer.
                obj.MAIOR_VALOR = (c.getInt(c.getColumnIndex("MAIOR_VALOR")) == 1);
                obj.MOD_MESA = c.getString(c.getColumnIndex("MOD_MESA"));
                obj.MOD_COMANDA = c.getString(c.getColumnIndex("MOD_COMANDA"));
                obj.CA_ATIVO = c.getString(c.getColumnIndex("CA_ATIVO"));
                obj.CA_MODALIDADE = c.getString(c.getColumnIndex("CA_MODALIDADE"));
                obj.CA_VALOR = c.getDouble(c.getColumnIndex("CA_VALOR"));
                obj.PDA_TRANSFERIR_ITEM = (c.getInt(c.getColumnIndex("PDA_TRANSFERIR_ITEM")) == 1);
                obj.PDA_TRANSFERIR_TODOS = (c.getInt(c.getColumnIndex("PDA_TRANSFERIR_TODOS")) == 1);
                obj.MOD_MM_CONF_BLOQ = (c.getInt(c.getColumnIndex("MOD_MM_CONF_BLOQ")) == 1);
                obj.MOD_EVENTOS = (c.getInt(c.getColumnIndex("MOD_EVENTOS")) == 1);
                obj.MOD_PRODUCAO = (c.getInt(c.getColumnIndex("MOD_PRODUCAO")) == 1);
                obj.MOD_PRODUCAO_ENTREGA_PDA = (c.getInt(c.getColumnIndex("MOD_PRODUCAO_ENTREGA_PDA")) == 1);
                obj.MOD_PDA_MAPA_VALOR = (c.getInt(c.getColumnIndex("MOD_PDA_MAPA_VALOR")) == 1);
                obj.MOD_CC_CONF_BLOQ = (c.getInt(c.getColumnIndex("MOD_CC_CONF_BLOQ")) == 1);
                obj.MOD_PDA_QTD_PESSOAS_ABRIR = (c.getInt(c.getColumnIndex("MOD_PDA_QTD_PESSOAS_ABRIR")) == 1);
                obj.MOD_PDA_QTD_PESSOAS_INIC = (c.getInt(c.getColumnIndex("MOD_PDA_QTD_PESSOAS_INIC")) == 1);
                obj.MOD_PDA_CC_IDENT_CLI = (c.getInt(c.getColumnIndex("MOD_PDA_CC_IDENT_CLI")) == 1);
                obj.MOD_PDA_CC_REQ_CPF = (c.getInt(c.getColumnIndex("MOD_PDA_CC_REQ_CPF")) == 1);
                obj.MOD_PDA_CONSUMO_VALOR = (c.getInt(c.getColumnIndex("MOD_PDA_CONSUMO_VALOR")) == 1);
                obj.MOD_SERVICOS = (c.getInt(c.getColumnIndex("MOD_SERVICOS")) == 1);
                obj.MOD_PDA_CONFIRMACAO = (c.getInt(c.getColumnIndex("MOD_PDA_CONFIRMACAO")) == 1);
                obj.MOD_PDA_DDD = c.getString(c.getColumnIndex("MOD_PDA_DDD"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * where is a raw SQL selection on PEDIDOS. The empty string returns all orders, both finished
     * and unsent.
     */
    public List<Pedidos> retornaPedidos(String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            if (where.equals("")) {
                c = db.query(TAB_pedidos, null, null, null, null, null, null);
            } else {
                // Busca pelo filtro passado
                c = db.query(TAB_pedidos, null, where, null, null, null, null);
            }
            return objListretornaPedidos(c);
        } finally {
            db.close();
        }
    }

    public void deletarPedido(String idPedido) {
        deletarTodosItemPedido(idPedido);
    }

    public Double valorTotalPedido(String idPedido) {
        SQLiteDatabase db = this.getWritableDatabase();
        Double valorPedido = 0.0;
        return valorPedido;
    }

    public Double valorItensFracionadoPedido(String idPedido) {
        SQLiteDatabase db = this.getWritableDatabase();
        Double valorPedido = 0.0;
        return valorPedido;
    }

    /**
     * True when the given table or tab has an unfinished order (FINALIZADO = 'N') with at least
     * one item. NUM_MESA can stay unqualified because only PEDIDOS has that column.
     */
    public boolean existeItensPedido(String nMesa) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "SELECT I.ID FROM PEDIDOS P JOIN ITENSPEDIDOS I ON I.ID_PEDIDO = P.ID WHERE P.FINALIZADO = 'N' AND NUM_MESA = ?";
            if (db.rawQuery(sql, new String[]{String.valueOf(nMesa)}).getCount() > 0)
                return true;
            else
                return false;
        } finally {
            db.close();
        }

    }

    /**
     * Lists each table or tab that has unsent orders, together with its module.
     */
    public List<ItensPendentes> pedidosNaoEnviados() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        String sql = "";
        try {
            // DISTINCT applies to the whole row, not only to the column in parentheses. For
            // example, table 5 with one order of module M and one of module C yields two rows,
            // while two M orders for table 5 yield one.
            sql = "SELECT DISTINCT(NUM_MESA) AS NUM_MESA_COMANDA,MODULO FROM PEDIDOS WHERE SINCRONIZADO = 'N' ";
            c = db.rawQuery(sql, null);
            return objListpedidosNaoEnviados(c);
        } finally {
            db.close();
        }
    }

    /**
     * Maps the NUM_MESA_COMANDA alias and MODULO, so it only fits cursors that expose those two
     * names.
     */
    public List<ItensPendentes> objListpedidosNaoEnviados(Cursor c) {
        List<ItensPendentes> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ItensPendentes obj = new ItensPendentes();
                ListaObj.add(obj);
                obj.numMesaComanda = c.getString(c.getColumnIndex("NUM_MESA_COMANDA"));
                obj.modulo = c.getString(c.getColumnIndex("MODULO"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    public String pedidoPorMesa(String nMesa) {
        SQLiteDatabase db = this.getWritableDatabase();
        return "";
    }

    public int qtdPedidosPendentes() {
        return 0;
    }

    public boolean finalizarPedido(String idPedido) {
        return true;
    }

    /**
     * NUM_MESA fills NUM_MESA_COMANDA, and the column spelled AUHT_FONE fills AUTH_FONE. DATAHORA
     * is kept as whatever text SQLite returns for it.
     */
    public List<Pedidos> objListretornaPedidos(Cursor c) {
        List<Pedidos> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Pedidos obj = new Pedidos();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.MODULO = c.getString(c.getColumnIndex("MODULO"));
                obj.NUM_MESA_COMANDA = c.getString(c.getColumnIndex("NUM_MESA"));
                obj.FINALIZADO = c.getString(c.getColumnIndex("FINALIZADO"));
                obj.SINCRONIZADO = c.getString(c.getColumnIndex("SINCRONIZADO"));
                obj.QTD_PESSOAS = c.getString(c.getColumnIndex("QTD_PESSOAS"));
                obj.AUTH_CPF = c.getString(c.getColumnIndex("AUTH_CPF"));
                obj.AUTH_NOME_CLIENTE = c.getString(c.getColumnIndex("AUTH_NOME_CLIENTE"));
                obj.AUTH_FONE = c.getString(c.getColumnIndex("AUHT_FONE"));
                obj.AUTH_ID_CLIENTE = c.getString(c.getColumnIndex("AUTH_IDCLIENTE"));
                obj.ID_GARCOM = c.getString(c.getColumnIndex("ID_GARCOM"));
                obj.LOGIN = c.getString(c.getColumnIndex("LOGIN"));
                obj.DATAHORA = c.getString(c.getColumnIndex("DATAHORA"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Raw selection, or all products on the empty string. Inactive products are included unless
     * the caller filters on ATIVO.
     */
    public List<Produtos> retornaProdutos(String where) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            if (where.equals("")) {
                c = db.query(TAB_produtos, null, null, null, null, null, null);
            } else {
                c = db.query(TAB_produtos, null, where, null, null, null, null);
            }
            return objListretornaProdutos(c);
        } finally {
            db.close();
        }
    }

    /**
     * Looks the name up by the product's back-office id, the same key order items store in
     * ID_PRODUTO.
     */
    public String getNomeProduto(String idProduto) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor c;
            String sql = "SELECT NOME FROM TABPRODUTOS WHERE ID_RETAGUARDA = ?";
            c = db.rawQuery(sql, new String[]{String.valueOf(idProduto)});
            // The result of moveToFirst is ignored. When no product matches, the cursor has no
            // current row and getString throws instead of returning null.
            c.moveToFirst();
            return c.getString(c.getColumnIndex("NOME"));
        } finally {
            db.close();
        }
    }

    /**
     * Fills the product's lower-case fields from columns of the same meaning. PRC_VENDA is read as
     * a double and every id as an int.
     */
    public List<Produtos> objListretornaProdutos(Cursor c) {
        List<Produtos> ListaObj = new ArrayList<>();
        Produtos obj;
        if (c.moveToFirst()) {
            do {
                obj = new Produtos();
                ListaObj.add(obj);

                obj.ID = c.getInt(c.getColumnIndex("ID"));
                obj.id_retaguarda = c.getInt(c.getColumnIndex("ID_RETAGUARDA"));
                obj.gtin = c.getString(c.getColumnIndex("GTIN"));
                obj.nome = c.getString(c.getColumnIndex("NOME"));
                obj.prc_Venda = c.getDouble(c.getColumnIndex("PRC_VENDA"));
                obj.id_Grupo = c.getInt(c.getColumnIndex("ID_GRUPO"));
                obj.nome_grupo = c.getString(c.getColumnIndex("NOME_GRUPO"));
                obj.depto_Id = c.getInt(c.getColumnIndex("DEPTO_ID"));
                obj.depto_Nome = c.getString(c.getColumnIndex("DEPTO_NOME"));
                obj.depto_Sincronizar = c.getString(c.getColumnIndex("DEPTO_SINCRONIZAR"));
                obj.id_tamanho = c.getInt(c.getColumnIndex("ID_TAMANHO"));
                obj.bal_pesavel = c.getString(c.getColumnIndex("BAL_PESAVEL"));
                obj.ativo = c.getString(c.getColumnIndex("ATIVO"));
                obj.ID_VERSAO = c.getInt(c.getColumnIndex("ID_VERSAO"));
                obj.perm_venda = c.getString(c.getColumnIndex("PERM_VENDA"));
                obj.pda_exibir = c.getString(c.getColumnIndex("PDA_EXIBIR"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Returns the product-optional links as stored, with no filter.
     */
    public List<ProdutosOpcionais> retornaProdutosOpcionais() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            c = db.query(TAB_produtosOpcionais, null, null, null, null, null, null);
            return objListretornaProdutosOpcionais(c);
        } finally {
            db.close();
        }
    }

    /**
     * Returns the optionals linked to one product, ready for a selection screen.
     */
    public List<Opcionais> retornaProdutosOpcionais_listaOP(String id_produto) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // The link compares PRODUTOSOPCIONAIS.ID_OPCIONAL with the optional's local ID, so
            // links must store local ids. There is no ATIVO filter here, and the order follows
            // REQ_QTDADE as text.
            String sql = "SELECT o.* from opcionais o join PRODUTOSOPCIONAIS po on po.ID_OPCIONAL = o.ID where po.ID_PRODUTO=? order by REQ_QTDADE";
            c = db.rawQuery(sql, new String[]{String.valueOf(id_produto)});
            return objListretornaProdutosOpcionais_listaOP(c);
        } finally {
            db.close();
        }
    }

    /**
     * Relies on objListOpcionais adding one object per row in cursor order, so the cursor position
     * indexes the list. It then clears every object's selection state to false with quantity 0.
     */
    public List<Opcionais> objListretornaProdutosOpcionais_listaOP(Cursor c) {
        List<Opcionais> ListaObj = objListOpcionais(c);
        if (c.moveToFirst()) {
            do {
                Opcionais obj = ListaObj.get(c.getPosition());
                obj.escolhido = false;
                obj.quant = 0;
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Maps link rows with every value kept as text.
     */
    public List<ProdutosOpcionais> objListretornaProdutosOpcionais(Cursor c) {
        List<ProdutosOpcionais> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ProdutosOpcionais obj = new ProdutosOpcionais();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.ID_PRODUTO = c.getString(c.getColumnIndex("ID_PRODUTO"));
                obj.ID_OPCIONAL = c.getString(c.getColumnIndex("ID_OPCIONAL"));
                obj.ID_RETAGUARDA = c.getString(c.getColumnIndex("ID_RETAGUARDA"));
                obj.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Returns every product-unit link, unfiltered.
     */
    public List<ProdutosUnidades> retornaProdutosUnidades() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // Busca todas as unidades de produtos do banco.
            c = db.query(TAB_produtosUnidades, null, null, null, null, null, null);
            return objListretornaProdutosUnidades(c);
        } finally {
            db.close();
        }
    }

    /**
     * Unlike the other readers, this opens the readable database and does not close it, and the
     * mapping runs on a cursor from that open connection. Units are matched by
     * UNIDADES.ID_RETAGUARDA, and unlike retornaUnidades there is no ATIVO filter.
     */
    public List<Unidades> UnidadesporProduto(String id_produto) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT u.* from UNIDADES u join PRODUTOSUNIDADE pu on pu.ID_UNIDADE = u.ID_RETAGUARDA where pu.ID_PRODUTO =?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id_produto)});
        return objListretornaUnidades(c);
    }

    /**
     * Maps product-unit links, with every value kept as text.
     */
    public List<ProdutosUnidades> objListretornaProdutosUnidades(Cursor c) {
        List<ProdutosUnidades> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                ProdutosUnidades obj = new ProdutosUnidades();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.ID_PRODUTO = c.getString(c.getColumnIndex("ID_PRODUTO"));
                obj.ID_UNIDADE = c.getString(c.getColumnIndex("ID_UNIDADE"));
                obj.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
                obj.ID_RETAGUARDA = c.getString(c.getColumnIndex("ID_RETAGUARDA"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Reads every SERVIDOR row through objListretornaServidor.
     */
    public List<Servidor> retornarServidor() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            c = db.query(TAB_servidor, null, null, null, null, null, null);
            return objListretornaServidor(c);
        } finally {
            db.close();
        }
    }

    public List<Servidor> objListretornaServidor(Cursor c) {
        List<Servidor> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Servidor obj = new Servidor();
                ListaObj.add(obj);
                // ID, IP and PORTA are assigned through the class name, so they are shared by all
                // Servidor instances. After the loop they hold the values of the last row read,
                // while the list only holds instances whose fields these lines never set.
                Servidor.ID = c.getString(c.getColumnIndex("ID"));
                Servidor.IP = c.getString(c.getColumnIndex("IP"));
                Servidor.PORTA = c.getString(c.getColumnIndex("PORTA"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Returns all sizes in storage order. ORDEM is not applied as a sort here.
     */
    public List<Tamanhos> retornaTamanhos() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // Busca todos os Tamanhos do banco.
            c = db.query(TAB_tamanhos, null, null, null, null, null, null);
            return objListretornaTamanhos(c);
        } finally {
            db.close();
        }
    }

    /**
     * Maps sizes with every value kept as text, ORDEM included, so callers that sort must convert
     * it to a number first.
     */
    public List<Tamanhos> objListretornaTamanhos(Cursor c) {
        List<Tamanhos> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Tamanhos obj = new Tamanhos();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.NOME = c.getString(c.getColumnIndex("NOME"));
                obj.SIGLA = c.getString(c.getColumnIndex("SIGLA"));
                obj.ORDEM = c.getString(c.getColumnIndex("ORDEM"));
                obj.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * Only units with ATIVO exactly 'S' are returned.
     */
    public List<Unidades> retornaUnidades() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // Busca todas as unidades ativas do banco.
            c = db.query(TAB_unidades, null, "ATIVO = 'S'", null, null, null, null);
            return objListretornaUnidades(c);
        } finally {
            db.close();
        }
    }

    /**
     * QTD is read as a double. PRODUTO_ID and ID_UNIDADE_RETAGUARDA are mapped alongside the
     * unit's own ids, so the same unit can appear once per product it is stored for.
     */
    public List<Unidades> objListretornaUnidades(Cursor c) {
        List<Unidades> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Unidades obj = new Unidades();
                ListaObj.add(obj);

                obj.ID = c.getInt(c.getColumnIndex("ID"));
                obj.NOME = c.getString(c.getColumnIndex("NOME"));
                obj.QTD = c.getDouble(c.getColumnIndex("QTD"));
                obj.EXIGIR_1_UN = c.getString(c.getColumnIndex("EXIGIR_1_UN"));
                obj.FRACAO = c.getString(c.getColumnIndex("FRACAO"));
                obj.ID_VERSAO = c.getInt(c.getColumnIndex("ID_VERSAO"));
                obj.ID_RETAGUARDA = c.getInt(c.getColumnIndex("ID_RETAGUARDA"));
                obj.PRODUTO_ID = c.getInt(c.getColumnIndex("PRODUTO_ID"));
                obj.PRODUTO_GRUPO_ESTOQUE = c.getString(c.getColumnIndex("PRODUTO_GRUPO_ESTOQUE"));
                obj.ATIVO = c.getString(c.getColumnIndex("ATIVO"));
                obj.ID_UNIDADE_RETAGUARDA = c.getInt(c.getColumnIndex("ID_UNIDADE_RETAGUARDA"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

    /**
     * The order by PDA_LOGIN uses text comparison, so "10" sorts before "9".
     */
    public List<Usuarios> retornaUsuarios() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            // Busca todos os usuários do banco, ordenados por PDA_LOGIN.
            c = db.query(TAB_usuarios, null, null, null, null, null, "PDA_LOGIN");
            return objListretornaUsuarios(c);
        } finally {
            db.close();
        }
    }

    /**
     * PDA_SENHA is copied exactly as stored. Any comparison at login happens in code that reads
     * these objects.
     */
    public List<Usuarios> objListretornaUsuarios(Cursor c) {
        List<Usuarios> ListaObj = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Usuarios obj = new Usuarios();
                ListaObj.add(obj);
                obj.ID = c.getString(c.getColumnIndex("ID"));
                obj.NOME = c.getString(c.getColumnIndex("NOME"));
                obj.PDA_SENHA = c.getString(c.getColumnIndex("PDA_SENHA"));
                obj.PDA_LOGIN = c.getString(c.getColumnIndex("PDA_LOGIN"));
                obj.ID_VERSAO = c.getString(c.getColumnIndex("ID_VERSAO"));
                obj.ID_RETAGUARDA = c.getString(c.getColumnIndex("ID_RETAGUARDA"));
            }
            while (c.moveToNext());
        }
        return ListaObj;
    }

}
