/*
 * Sends an HTML mail through JavaMail to each entry in a recipient list. Entries come from a
 * semicolon-separated string (addUsers) or from files with one entry per line (putUsers).
 * splitMail turns each entry into a {name, address} pair and drops it if the address fails the
 * pattern check. send() walks the list, copies each pair into toUser/toName and calls sending(),
 * which builds a new session and message from the shared host, port, protocol, credentials, title,
 * body and attachment fields. These fields must therefore be set before send(), and state and
 * fails describe only the latest run.
 */
package com.syladex.frame.mail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMailImpl implements SendMail {
	/**
	 * Outcome text of the latest sending() call; it is overwritten for every recipient, so after
	 * send() it describes only the last one.
	 */
	private String state = "";

	private String fromUser = "devuser.framework";

	private String toUser = "";

	private String noteTitle = "";

	private String noteBody = "";

	private String reply = "";

	private String fromName = "";

	private String toName = "";
	
	/**
	 * Charset placed in the text/html content type of the message body.
	 */
	private String encoding = "utf-8";
	
	public String getEncoding() {
		return encoding;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	private String password;

	/**
	 * Failures in the latest send() run; reset to zero when send starts.
	 */
	private int fails = 0;

	private String addUsers = null;

	private String host = "localhost";

	private int port = 25;
	
	/**
	 * Each element is a String[2] holding {name, address}; the name is empty when the entry had no
	 * usable comma.
	 */
	private Vector users = new Vector();

	/**
	 * Incremented once for every entry that addUsers or putUsers accepts; nothing in this class
	 * reads it back.
	 */
	private int userCount = 0;

	/**
	 * Attachment paths, ten at first and grown as needed; fileIdx tells how many are set.
	 */
	private String[] filePaths = new String[10];

	private int fileIdx = 0;
	
	private String protocol = "smtp";
	
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	private boolean starttlsEnable = false;
	
	public boolean isStarttlsEnable() {
		return starttlsEnable;
	}

	public void setStarttlsEnable(boolean starttlsEnable) {
		this.starttlsEnable = starttlsEnable;
	}

	// userName
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns the slot used; a full array is doubled first.
	 */
	public int addAttachFile(String path) {
		int currIdx = this.fileIdx;
		// Example: after ten paths the eleventh call finds currIdx 10 equal to the length, copies
		// into 20 slots, stores at index 10 and returns 10.
		if (currIdx == filePaths.length)
			filePaths = Arrays.copyOf(filePaths, currIdx * 2);
		filePaths[currIdx] = path;
		this.fileIdx++;
		return currIdx;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setAddUsers(String adduser) {
		this.addUsers = adduser;
	}

	public void setNoteTitle(String title) {
		this.noteTitle = title;
	}

	public void setNoteBody(String body) {
		this.noteBody = body;
	}

	public boolean isEmpty() {
		return users != null && users.size() > 0;
	}

	public String getToUser() {
		return toUser;
	}

	public String getToName() {
		return toName;
	}

	public String getNoteTitle() {
		return noteTitle;
	}

	public String getNoteBody() {
		return noteBody;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getFromName() {
		return fromName;
	}

	public Vector getUsers() {
		return users;
	}

	public String getReply() {
		return reply;
	}

	public String getState() {
		return state;
	}

	public int getUsersSize() {
		return users.size();
	}

	public int getFails() {
		return this.fails;
	}

	/**
	 * Returns the number sent, e.g. five entries with two failures give 3, and getFails then
	 * reads 2. The fail counter is cleared when send starts. An exception other than
	 * MessagingException stops the loop.
	 */
	public int send() throws Exception {
		this.fails = 0;
		int userSize = 0;
		if (users != null && users.size() > 0) {
			userSize = users.size();
			// Index 1 is the address and index 0 the name; the setters overwrite shared fields, so
			// getToUser() reports the last recipient after the loop.
			for (int i = 0; i < users.size(); i++) {
				String[] arr = (String[]) users.elementAt(i);
				setToUser(arr[1]);
				setToName(arr[0]);
				if (!sending())
					this.fails++;

			}
		}
		// Entries that sending() rejected are subtracted from the list size taken before the loop.
		int sends = userSize - this.fails;
		return sends;
	}

	private boolean sending() throws Exception {
		boolean status = false;
		// Properties and session are rebuilt for every recipient, so they use whatever host, port
		// and credentials are set at that moment.
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.transport.protocol", protocol);

		Authenticator authenticator = null;
		// SMTP auth is switched on only for a non-empty user name; otherwise the session has no
		// authenticator.
		if (userName != null && !userName.equals("")) {
			props.put("mail.smtp.auth", "true");
			authenticator = new SMTPAuthenticator(userName, password);
		}
		
		if(starttlsEnable) {
			props.put("mail.smtp.starttls.enable", Boolean.toString(starttlsEnable));
		}
		
		// getInstance returns a new session each time, so this call's properties take effect
		// instead of a shared default session's.
		Session sess = Session.getInstance(props, authenticator);

		try {
			MimeMessage msg = new MimeMessage(sess);
			InternetAddress from = new InternetAddress(getFromUser(),
					getFromName());
			msg.setFrom(from);
			InternetAddress to = new InternetAddress(getToUser(), getToName());
			msg.setRecipient(Message.RecipientType.TO, to);
			// Example: title "Report" with name "Sales" gives the subject "Sales Report"; an empty
			// title gives "No Title" with no name prefix.
			if (this.noteTitle == null || this.noteTitle.equals("")) {
				msg.setSubject("No Title");
			} else {
				String names = "";
				if (!getToName().equals(""))
					names = getToName() + " ";
				msg.setSubject(names + this.noteTitle);
			}
			if (this.noteBody == null || this.noteBody.equals("")) {
				msg.setContent("No Content", "text/html; charset=" + this.encoding);
			} else {
				msg.setContent(this.noteBody, "text/html; charset=" + this.encoding);
			}
			// Attachments replace the HTML content set above with a multipart whose first part is
			// the body as plain text.
			if (this.fileIdx > 0) {
				MimeBodyPart messageBodyPart = new MimeBodyPart();
				messageBodyPart.setText(this.noteBody);
				Multipart multipart = new MimeMultipart();
				multipart.addBodyPart(messageBodyPart);
				for (int i = 0; i < this.fileIdx; i++) {
					messageBodyPart = new MimeBodyPart();
					DataSource source = new FileDataSource(this.filePaths[i]);
					messageBodyPart.setDataHandler(new DataHandler(source));
					// The whole path is used as the attachment file name.
					messageBodyPart.setFileName(this.filePaths[i]);
					multipart.addBodyPart(messageBodyPart);
					// Each pass sets the same multipart object again, so after the last pass the
					// message carries the body part and every attachment.
					msg.setContent(multipart);
				}
			}
			Transport.send(msg);
			this.state = this.host + " for send ^_^";
			status = true;
		} catch (MessagingException mex) {
			this.state = getFromUser() + ":::" + getToUser() + ":::" + mex.getMessage() + this.host
					+ " Connection failed .\n Do Not Send this mail.";
			mex.printStackTrace();
		}
		return status;
	}

	public void addUsers(String users) {
		if ((users != null) && (!users.equals(""))) {
			StringTokenizer st = new StringTokenizer(users, ";");
			while (st.hasMoreTokens()) {
				String[] entry = splitMail(st.nextToken());
				if (entry != null) {
					userCount++;
					this.users.add(entry);
				}
			}
		}
	}

	/**
	 * Empty or null paths are skipped, and each reader is closed in finally; an IOException from
	 * opening a file ends the loop, while entries read from earlier files stay in the list.
	 */
	public void putUsers(String[] paths) throws IOException {
		if ((paths != null) && paths.length > 0) {
			BufferedReader in = null;
			String line = null;
			for (int i = 0; i < paths.length; i++) {
				String f = paths[i];
				if ((f == null) || (f.equals("")))
					continue;
				in = new BufferedReader(new FileReader(f));
				line = null;

				try {
					while ((line = in.readLine()) != null) {
						String[] entry = splitMail(line);
						if (entry != null) {
							this.userCount += 1;
							this.users.add(entry);
						}
					}
				} finally {
					in.close();
				}
			}

		}

	}

	public String[] splitMail(String str) {
		int k = str.indexOf(",");
		String[] ss = new String[2];
		if (k > 0) {
			ss[0] = str.substring(0, k);
			ss[1] = str.substring(k + 1, str.length());
		} else {
			ss[0] = "";
			ss[1] = str;
		}
		if (!(isValidMailAddress(ss[1])))
			ss = null;
		return ss;
	}

	public boolean isValidMailAddress(String str) {
		Pattern p = Pattern
				.compile("^.+\\@(\\[?)[a-zA-Z0-9\\-\\.]+\\.([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");

		Matcher m = p.matcher(str);

		return m.matches();
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Hands JavaMail the user name and password captured when it was built; sending() attaches it
	 * to the session only when auth is enabled.
	 */
	class SMTPAuthenticator extends Authenticator {
		PasswordAuthentication passwordAuthentication;

		SMTPAuthenticator(String userName, String password) {
			passwordAuthentication = new PasswordAuthentication(userName,
					password);
		}

		public PasswordAuthentication getPasswordAuthentication() {
			return passwordAuthentication;
		}
	}
}
