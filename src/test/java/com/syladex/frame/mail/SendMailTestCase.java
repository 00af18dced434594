/*
 * Sends mail through SendMailImpl to a GreenMail SMTP server that is started before each test and
 * stopped after it. It checks how recipients are parsed from strings and list files, the subject,
 * HTML body and attachment, how failures are counted and reported, and the SendMailTest entry
 * point driven by system properties.
 */
package com.syladex.frame.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SendMailTestCase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        // A new server per test keeps received messages apart; two accounts are set up, one with a
        // password and one with an empty one.
        smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.start();
        smtp.setUser("sender@example.com", "sender", "secret");
        smtp.setUser("devuser@example.com", "devuser", "");
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    /**
     * Builds a sender for the test server with a sender address, note title and HTML body; each
     * test adds its own recipients and login.
     */
    private SendMail mailer() {
        SendMail sm = new SendMailImpl();
        sm.setHost("127.0.0.1");
        sm.setPort(ServerSetupTest.SMTP.getPort());
        sm.setFromUser("sender@example.com");
        sm.setFromName("Sender");
        sm.setNoteTitle("Report");
        sm.setNoteBody("<b>monthly</b>");
        return sm;
    }

    @Test
    public void sendsEachEntryWithSubjectBodyAndAttachment() throws Exception {
        File list = tmp.newFile("users.txt");
        Files.write(list.toPath(), Arrays.asList("Park,park@example.com", "not-an-address"));
        File attachment = tmp.newFile("report.txt");
        Files.write(attachment.toPath(), "attached text".getBytes(StandardCharsets.UTF_8));

        SendMail sm = mailer();
        sm.addAttachFile(attachment.getPath());
        // Entries are split on ";" and are either "Name,address" or a bare address. "broken" is
        // dropped, leaving Kim, lee and Info; the list file adds Park and drops "not-an-address",
        // giving 4.
        sm.addUsers("Kim,kim@example.com;broken;lee@example.com;Info,info@example.info");
        sm.putUsers(new String[] {list.getPath()});
        assertEquals(4, sm.getUsersSize());
        sm.setUserName("sender");
        sm.setPassword("secret");
        // send returns how many messages went out, here all 4.
        assertEquals(4, sm.send());

        assertEquals(4, smtp.getReceivedMessages().length);
        MimeMessage kim = smtp.getReceivedMessagesForDomain("kim@example.com")[0];
        // A named entry gets its name and a space before the note title; a bare address gets the
        // title alone.
        assertEquals("Kim Report", kim.getSubject());
        assertEquals("Report", smtp.getReceivedMessagesForDomain("lee@example.com")[0].getSubject());
        // With an attachment the message is multipart: part 0 holds the body and part 1 the file.
        MimeMultipart parts = (MimeMultipart) kim.getContent();
        assertEquals("<b>monthly</b>", GreenMailUtil.getBody(parts.getBodyPart(0)));
        assertTrue(parts.getBodyPart(1).getFileName().endsWith("report.txt"));
        assertEquals("attached text", parts.getBodyPart(1).getContent());

        SendMail html = mailer();
        html.addUsers("lee@example.com");
        assertEquals(1, html.send());
        // With no attachment the HTML body is sent as text/html; index 1 because lee already
        // received a message above.
        assertTrue(smtp.getReceivedMessagesForDomain("lee@example.com")[1].getContentType().startsWith("text/html"));
    }

    @Test
    public void failedSendsAreCountedAndTold() throws Exception {
        SendMail sm = mailer();
        // Nothing listens on port 1, so both sends fail, send returns 0, and getState reports the
        // connection failure.
        sm.setPort(1);
        sm.addUsers("kim@example.com;lee@example.com");
        assertEquals(0, sm.send());
        assertTrue(sm.getState().contains("Connection failed"));

        sm = mailer();
        sm.addUsers("kim@example.com");
        sm.setUserName("sender");
        sm.setPassword("wrong");
        // A wrong password also leaves the count at 0.
        assertEquals(0, sm.send());
    }

    @Test
    public void sendMailTestMainSendsToTheGivenServer() throws Exception {
        File attachment = tmp.newFile("url.txt");
        Files.write(attachment.toPath(), "http://localhost/".getBytes(StandardCharsets.UTF_8));
        // SendMailTest.main reads these sendmail.* properties; they are cleared in finally so they
        // do not reach other tests.
        System.setProperty("sendmail.host", "127.0.0.1");
        System.setProperty("sendmail.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        System.setProperty("sendmail.receiver", "admin@example.com");
        System.setProperty("sendmail.attach", attachment.getPath());
        try {
            SendMailTest.main(new String[0]);
        } finally {
            for (String key : new String[] {"host", "port", "receiver", "attach"}) {
                System.clearProperty("sendmail." + key);
            }
        }
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        // The recipient may be formatted as "Name <address>"; the regex strips everything up to
        // "<" and the closing ">".
        assertEquals("admin@example.com", received[0].getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
        assertTrue(received[0].getSubject().endsWith("attach test"));
    }
}
