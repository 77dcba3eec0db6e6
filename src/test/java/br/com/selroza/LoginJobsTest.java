/*
 * Robolectric tests that drive the app from LoginActivity's start-up through the login-side jobs:
 * loading waiters and parameters, the version check, uploading the local error log, logging in to
 * the main menu or the module chooser, setting the server by keyboard or QR code, admin access and
 * the about screen. Each test changes what the server answers with server.setParametro or
 * server.stop before the screen loads or reloads. It then reads the outcome from MyApp's static
 * state, the local tables or the Robolectric shadows. When a child screen finishes, its result is
 * handed back with returnResult, because the launching screen only reacts once that result
 * arrives.
 */
package br.com.selroza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;
import com.lanronia.javaandroid.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import controle.entidade.GarcomTransaction;
import controle.entidade.LogErroTransaction;
import controle.entidade.MyApp;
import controle.entidade.WebService;
import controle.entidade.WebServiceTransaction;

/** Issue 5 [D], jobs 1–8: start-up load, version prompt, error upload, login, server settings, admin, Sobre. */
public class LoginJobsTest extends AppTestBase {

    /**
     * The Robolectric application, used as the Context that the transaction classes need to reach
     * the local database.
     */
    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Inflates LoginActivity's options into a fresh RoboMenu and selects an item by its position,
     * not its id. In these tests position 0 opens AdminActivity, 1 reloads from the server and 2
     * opens SobreActivity.
     */
    private static void menuLogin(LoginActivity login, int ordem) {
        RoboMenu menu = new RoboMenu(login);
        login.onCreateOptionsMenu(menu);
        login.onOptionsItemSelected(menu.getItem(ordem));
    }

    /**
     * Idling the main looper after the click runs the work the button posts, such as starting the
     * browser, before the test asserts on it.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void digitar(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Reads an EditText's current text; the view with that id must be an EditText or the cast
     * throws.
     */
    private static String campo(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * A new WebServiceTransaction per call reads the connection as last saved, so assertions see
     * what the screens stored.
     */
    private static WebService conexao() {
        return new WebServiceTransaction(ctx()).retornaWebServiceConnection();
    }

    /**
     * getChildAt only covers rows already laid out, so this waits until row pos exists; pos is
     * passed as both position and id.
     */
    private static void clicarLinha(ListView list, int pos) {
        waitFor("row " + pos, () -> list.getChildCount() > pos);
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    /** Answers for the scanner app: the scan LerQRCodeActivity asked for comes back with this result. */
    private static void responderLeitura(LerQRCodeActivity qr, int resultCode, Intent dados) {
        // Takes the pending start-for-result from the QR reader screen; this fails if the reader
        // has not asked for a scan yet.
        ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
        // The request must carry ZXing's IntentIntegrator code, or the reader's result handler
        // would not match it.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The result is delivered against the same intent that was started, which is how
        // Robolectric pairs it with the request.
        shadowOf(qr).receiveResult(scan.intent, resultCode, dados);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 1
    @Test
    public void cargaInicialListaGarconsEPreselecionaOUltimoLogado() {
        LoginActivity login = startApp();
        Spinner spinner = login.findViewById(R.id.spinnerLogin);
        // Three waiters come from the server, listed in the adapter's order.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Ana Souza", spinner.getAdapter().getItem(0));
        assertEquals("Carla Mendes", spinner.getAdapter().getItem(2));
        // On a first start nothing has been saved yet, so the first waiter is selected.
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(2, MyApp.getPda().getId()); // GerarIMEI registered this new device
        assertEquals("S", MyApp.getParametros().getMovtoMesa());
        // Logging in as the waiter at position 2 saves that waiter, and the next start preselects
        // that waiter.
        login(login, 2, "0000");

        // The update button and menu order 1 load again from the server.
        server.setParametro("CONTACLIENTE", "S");
        login.findViewById(R.id.buttonAtualizar).performClick();
        waitFor("parameters reloaded", () -> "S".equals(MyApp.getParametros().getContaCliente()));
        // Setting the value back to N tells the menu's reload apart from the button's, which had
        // left S.
        server.setParametro("CONTACLIENTE", "N");
        menuLogin(login, 1);
        waitFor("parameters reloaded by menu", () -> "N".equals(MyApp.getParametros().getContaCliente()));

        // The next start preselects the waiter saved last.
        Spinner outro = startApp().findViewById(R.id.spinnerLogin);
        // The selection is applied after the list loads asynchronously, hence the wait.
        waitFor("Carla preselected", () -> outro.getSelectedItemPosition() == 2);
    }

    // Job 1, error path: server out of reach
    @Test
    public void cargaComServidorForaDoArMostraErroComIp() {
        // The server is stopped before the screen is built, so the first load fails and the error
        // dialog must include the device IP.
        server.stop();
        Robolectric.buildActivity(LoginActivity.class).setup();
        String texto = dialogText(waitForDialog(str(R.string.erro_conexao_servidor)));
        assertTrue(texto, texto.contains("IP do dispositivo:" + MyApp.ipCelular));
    }

    // Job 2
    @Test
    public void versaoNaoAceitaPedeAtualizacaoEAbreNavegador() {
        // Lowering the installed versionName makes the server's version check reject this build.
        shadowOf(ctx().getPackageManager()).getInternalMutablePackageInfo("br.com.selroza").versionName = "0.9";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Confirming the update prompt opens a VIEW intent for the download address the test
        // expects.
        ok(waitForDialog(str(R.string.atualize_o_aparelho)));
        Intent navegador = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("https://app.fornecedor.example/gsa/apk/1.1/GourmetSA.apk", navegador.getDataString());
        // Login list and device registration are skipped.
        assertNull(((Spinner) login.findViewById(R.id.spinnerLogin)).getAdapter());
        assertEquals(0, MyApp.getPda().getId());
    }

    // Job 3
    @Test
    public void cargaEnviaLogDeErrosEApagaOsAceitos() throws Exception {
        // Two error records are stored locally before start-up, so the load has something to
        // upload.
        new LogErroTransaction(ctx()).insereLogErro(0, "{\"ID_MESA\":99}", "[]", "Mesa 99 não encontrada",
                "31/01/2024 12:00:00");
        new LogErroTransaction(ctx()).insereLogErro(0, "{\"ID_MESA\":98}", "[]", "Mesa 98 não encontrada",
                "31/01/2024 12:01:00");
        assertEquals(2, new LogErroTransaction(ctx()).retornaLogErro().size());
        startApp();
        // Start-up sends the log and deletes the records the server accepts; this runs
        // asynchronously, so the test polls until the table is empty.
        waitFor("log sent and deleted", () -> new LogErroTransaction(ctx()).retornaLogErro().isEmpty());
    }

    // Job 4
    @Test
    public void loginAbreMenuPrincipalNoModuloESalvaGarcom() {
        LoginActivity login = startApp();
        // The waiter at position 1 with that waiter's own password. With MOVTOMESA S and
        // CONTACLIENTE not S, only the table module applies, so login goes straight to the main
        // menu in MESA.
        Intent menu = login(login, 1, "4321");
        assertEquals(MenuPrincipalActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(MyApp.Modulo.MESA, MyApp.getModulo());
        assertEquals("bruno", MyApp.getGarcom().getLogin());
        // The logged-in waiter is written to the local waiter table, which is what the next start
        // preselects from.
        assertEquals("Bruno Lima", new GarcomTransaction(ctx()).retornaGarcom().getNome());
        waitFor("password cleared", () -> campo(login, R.id.editSenha).isEmpty());

        // Turning tables off and accounts on, then reloading, leaves only the comanda module, so
        // the next login picks COMANDA.
        server.setParametro("MOVTOMESA", "N");
        server.setParametro("CONTACLIENTE", "S");
        login.findViewById(R.id.buttonAtualizar).performClick();
        waitFor("reloaded", () -> "N".equals(MyApp.getParametros().getMovtoMesa()));
        login(login, 0, "1234");
        assertEquals(MyApp.Modulo.COMANDA, MyApp.getModulo());
    }

    // Job 4: both modules on
    @Test
    public void loginComDoisModulosEscolheEmModulosDisponiveis() {
        // With both parameters S, login cannot pick a module and opens ModulosDisponiveisActivity,
        // which lists Mesa first and then Comanda.
        server.setParametro("CONTACLIENTE", "S");
        LoginActivity login = startApp();
        ModulosDisponiveisActivity modulos = open(login(login, 0, "1234"), ModulosDisponiveisActivity.class);
        assertTrue(text(modulos).contains("Mesa\nComanda"));
        // Row 1 is Comanda, so this row sets COMANDA and opens the main menu.
        clicarLinha(modulos.findViewById(R.id.listModulos), 1);
        Intent menu = shadowOf(modulos).getNextStartedActivity();
        assertEquals(MenuPrincipalActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(MyApp.Modulo.COMANDA, MyApp.getModulo());
        assertEquals("Ana Souza", new GarcomTransaction(ctx()).retornaGarcom().getNome());
    }

    // Job 4, error paths
    @Test
    public void loginRecusaSenhaErradaSenhaVaziaESemModulo() {
        // MOVTOMESA N, with CONTACLIENTE left at its default, leaves no module open to any waiter.
        server.setParametro("MOVTOMESA", "N");
        LoginActivity login = startApp();
        Spinner spinner = login.findViewById(R.id.spinnerLogin);
        // Position 1 with another waiter's password gives the invalid-password toast; an empty
        // field gives a different toast.
        spinner.setSelection(1);
        digitar(login, R.id.editSenha, "1234");
        login.findViewById(R.id.buttonLogin).performClick();
        waitForToast(str(R.string.senha_invalida));
        digitar(login, R.id.editSenha, "");
        login.findViewById(R.id.buttonLogin).performClick();
        waitForToast(str(R.string.informe_uma_senha_valida));

        // The correct password gets past the password check, but module validation fails, so an
        // authentication dialog appears and no screen starts.
        digitar(login, R.id.editSenha, "4321");
        login.findViewById(R.id.buttonLogin).performClick();
        String texto = dialogText(waitForDialog(str(R.string.erro_autenticacao_usuario)));
        assertTrue(texto, texto.contains(str(R.string.erro_validar_modulo)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // Job 5 (and its error path: an empty port saves nothing)
    @Test
    public void servidorPorTecladoSalvaIpSemZerosPortaETimeout() {
        LoginActivity login = startApp();
        login.findViewById(R.id.buttonServidor).performClick();
        WebServiceConfigurationActivity wsc = next(login, WebServiceConfigurationActivity.class);
        String porta = String.valueOf(server.getPort());
        // The fields start from the saved connection: local IP, the server's port and a 5-second
        // timeout.
        assertEquals("127.0.0.1", campo(wsc, R.id.editWebServiceIP));
        assertEquals(porta, campo(wsc, R.id.editWebServicePorta));
        assertEquals("5", campo(wsc, R.id.editWebServicetimeout));

        // The IP is typed with leading zeros. The port is left empty, so saving shows no success
        // message, the screen stays open and the stored timeout remains 5.
        digitar(wsc, R.id.editWebServiceIP, "127.000.000.001");
        digitar(wsc, R.id.editWebServicePorta, "");
        digitar(wsc, R.id.editWebServicetimeout, "7");
        wsc.findViewById(R.id.buttonWebServiceSalvar).performClick();
        settle(100);
        assertFalse(dialogText(ShadowDialog.getLatestDialog()).contains(str(R.string.config_salvas_sucesso)));
        assertFalse(wsc.isFinishing());
        assertEquals(5, conexao().getTimeout());

        // With the port filled in, saving succeeds and the screen returns RESULT_OK.
        digitar(wsc, R.id.editWebServicePorta, porta);
        wsc.findViewById(R.id.buttonWebServiceSalvar).performClick();
        ok(waitForDialog(str(R.string.config_salvas_sucesso)));
        assertEquals(Activity.RESULT_OK, shadowOf(wsc).getResultCode());
        returnResult(login, wsc);
        WebService web = conexao();
        assertEquals("127.0.0.1", web.getIp());
        assertEquals(server.getPort(), web.getPorta());
        assertEquals(7, web.getTimeout());

        login.findViewById(R.id.buttonAtualizar).performClick();
        // The timeout is stored in seconds and MyApp holds milliseconds: 7 becomes 7000 once the
        // login screen reloads.
        waitFor("load with the new timeout", () -> MyApp.getTimeOut() == 7000);
        login.findViewById(R.id.buttonServidor).performClick();
        // Reopening the settings shows the values now saved.
        WebServiceConfigurationActivity outra = next(login, WebServiceConfigurationActivity.class);
        assertEquals("127.0.0.1", campo(outra, R.id.editWebServiceIP));
        assertEquals("7", campo(outra, R.id.editWebServicetimeout));
    }

    // Job 5: an address whose first part has one digit can be typed
    @Test
    public void servidorIpComPrimeiraParteDeUmDigito() {
        LoginActivity login = startApp();
        login.findViewById(R.id.buttonServidor).performClick();
        EditText ip = next(login, WebServiceConfigurationActivity.class).findViewById(R.id.editWebServiceIP);
        ip.setText("");
        // The characters are appended one by one, so each passes the field's input handling as
        // typing would; a one-digit first part followed by a dot must not be rejected.
        for (char c : "8.8.4.4".toCharArray()) {
            ip.append(String.valueOf(c));
        }
        assertEquals("8.8.4.4", ip.getText().toString());
    }

    // The DataSnap client's Base64 (no caller here): text of 72 bytes or more, whose code has newlines, comes back whole
    @Test
    public void base64DecodificaOQueCodificaComQuebrasDeLinha() {
        // One hundred bytes is over the 72 after which the encoded text breaks lines, so decode
        // must skip the newlines and return every byte.
        byte[] dados = new byte[100];
        Arrays.fill(dados, (byte) 'a');
        assertArrayEquals(dados, Base64.decode(Base64.encode(dados)));
    }

    // Job 6 from the first start with no server set (job 1's redirect); Sobre from the settings menu
    @Test
    public void semServidorAvisaIpEConfiguraPorQRCode() {
        // Deleting the saved connection makes the next start find no server.
        WebServiceTransaction semServidor = new WebServiceTransaction(ctx());
        semServidor.deleteWebServiceConnection();
        semServidor.retornaWebServiceConnection(); // closes the database
        // With no server set, start-up shows a toast with the device IP and opens
        // WebServiceConfigurationActivity with an empty port.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("no-server toast", () -> ShadowToast.getTextOfLatestToast() != null);
        String aviso = ShadowToast.getTextOfLatestToast();
        assertTrue(aviso, aviso.startsWith(str(R.string.nao_ha_servidor)));
        assertTrue(aviso, aviso.contains("IP do dispositivo:" + MyApp.ipCelular));
        WebServiceConfigurationActivity wsc = next(login, WebServiceConfigurationActivity.class);
        assertEquals("", campo(wsc, R.id.editWebServicePorta));

        // The first options item opens SobreActivity. Its screen has no device row, because
        // GerarIMEI has not registered this device yet.
        shadowOf(wsc).clickMenuItem(Menu.FIRST);
        SobreActivity sobre = next(wsc, SobreActivity.class);
        assertTrue(text(sobre).contains("Android ID\nrobolectric-pda-01"));
        assertFalse(text(sobre).contains("Aparelho")); // not registered yet

        // The QR button finishes the settings screen with result 2 and opens LerQRCodeActivity.
        wsc.findViewById(R.id.buttonWebServiceQRCode).performClick();
        assertTrue(wsc.isFinishing());
        assertEquals(2, shadowOf(wsc).getResultCode());
        LerQRCodeActivity qr = next(wsc, LerQRCodeActivity.class);
        // The scan text is a JSON array holding ip and porta. No timeout is given, so the saved
        // connection keeps 5.
        String lido = "[{\"ip\":\"127.0.0.1\",\"porta\":\"" + server.getPort() + "\"}]";
        responderLeitura(qr, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", lido));
        // The reader echoes the scanned text in a toast and closes itself.
        assertEquals("Lido: " + lido, ShadowToast.getTextOfLatestToast());
        assertTrue(qr.isFinishing());
        WebService web = conexao();
        assertEquals("127.0.0.1", web.getIp());
        assertEquals(server.getPort(), web.getPorta());
        assertEquals(5, web.getTimeout());

        returnResult(login, wsc); // result 2: the login screen loads again
        Spinner spinner = login.findViewById(R.id.spinnerLogin);
        waitFor("waiters loaded", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
    }

    // Job 7
    @Test
    public void adminComAnoCorrenteAbreConfiguracaoEVoltaRecarregando() {
        // Menu position 0 opens AdminActivity.
        LoginActivity login = startApp();
        menuLogin(login, 0);
        AdminActivity admin = next(login, AdminActivity.class);
        digitar(admin, R.id.editAdminUsuario, "ADMIN_LOGIN_PLACEHOLDER");
        // The admin password is the current year, formatted as four digits.
        digitar(admin, R.id.editAdminSenha, new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date()));
        admin.findViewById(R.id.buttonAdminLogin).performClick();
        WebServiceConfigurationActivity wsc = next(admin, WebServiceConfigurationActivity.class);
        // Saving the settings unchanged still shows the success dialog. Once that result returns,
        // the admin screen finishes with result 2.
        wsc.findViewById(R.id.buttonWebServiceSalvar).performClick();
        ok(waitForDialog(str(R.string.config_salvas_sucesso)));
        returnResult(admin, wsc);
        assertTrue(admin.isFinishing());
        assertEquals(2, shadowOf(admin).getResultCode());

        // The parameter is changed before result 2 reaches the login screen, so the new value
        // proves that screen reloaded.
        server.setParametro("CONTACLIENTE", "S");
        returnResult(login, admin);
        waitFor("login reloaded", () -> "S".equals(MyApp.getParametros().getContaCliente()));
    }

    // Jobs 7 and 6, error paths: admin mismatch, cancelled scan
    @Test
    public void adminInvalidoEQRCodeCancelado() {
        LoginActivity login = startApp();
        menuLogin(login, 0);
        AdminActivity admin = next(login, AdminActivity.class);
        digitar(admin, R.id.editAdminUsuario, "ADMIN_LOGIN_PLACEHOLDER");
        // A year other than the current one is refused with a toast, and no screen starts.
        digitar(admin, R.id.editAdminSenha, "1999");
        admin.findViewById(R.id.buttonAdminLogin).performClick();
        waitForToast("Login/Senha invalidos");
        assertNull(shadowOf(admin).getNextStartedActivity());

        // The admin QR button finishes the admin screen and opens the reader.
        admin.findViewById(R.id.buttonAdminLoginQRCode).performClick();
        assertTrue(admin.isFinishing());
        LerQRCodeActivity qr = next(admin, LerQRCodeActivity.class);
        // A cancelled scan shows a toast and closes the reader without touching the saved
        // connection, so the port is unchanged.
        responderLeitura(qr, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelado", ShadowToast.getTextOfLatestToast());
        assertTrue(qr.isFinishing());
        assertEquals(server.getPort(), conexao().getPorta());
    }

    // Job 8
    @Test
    public void sobreMostraEmpresaVersaoAndroidIdEAparelho() {
        LoginActivity login = startApp();
        // Menu position 2 opens SobreActivity. It shows the company name, the version, the Android
        // ID and the device number 2 that registration assigned.
        menuLogin(login, 2);
        String tela = text(next(login, SobreActivity.class));
        assertTrue(tela, tela.contains("Exemplo Sistemas"));
        assertTrue(tela, tela.contains("Versão\n1.0"));
        assertTrue(tela, tela.contains("Android ID\nrobolectric-pda-01"));
        assertTrue(tela, tela.contains("Aparelho\n2"));

        menuLogin(login, 0);
        AdminActivity admin = next(login, AdminActivity.class);
        // The admin screen's options item with id 1 also opens the about screen.
        shadowOf(admin).clickMenuItem(1);
        assertTrue(text(next(admin, SobreActivity.class)).contains("Aparelho\n2"));
    }
}
