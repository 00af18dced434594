/*
 * Builds and sends one MIME mail per recipient over SMTP through JavaMail. Callers fill the
 * recipient list with addUsers or putUsers, which parse name,address entries with splitMail and
 * keep only those that pass isValidMailAddress. They then set sender, subject, body, server,
 * optional credentials and attachments, and call send. send copies each entry into toUser and
 * toName and calls sending, which builds a new Session and sends one message. The fails field
 * counts failures, and state holds the outcome of the latest attempt.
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

public class SendMailImpl implements SendMail
{
	/**
	 * Outcome text of the latest sending(): on success the host and a note, on a
	 * MessagingException the sender, recipient, error text and host.
	 */
	private String state = "";
	
	private String fromUser= "devuser.framework";
	private String toUser = "";
	private String noteTitle = "";
	private String noteBody = "";
	private String reply = "";
	private String fromName = "";
	private String toName = "";
	private String encoding = "utf-8";
	private String password;

	/**
	 * Failures in the latest send() run; reset to 0 when send() starts.
	 */
	private int fails  = 0;

	private String addUsers = null;
	private String host = "localhost";
	private int port = 25;

	/**
	 * Entries are String[2] of {name, address}. Nothing in this class removes them, so a second
	 * send() mails the same list again.
	 */
	private Vector users = new Vector();
	private int userCount = 0;
	
	/**
	 * Attachment paths, ten at first and grown as needed; fileIdx is the next free slot.
	 */
	private String[] filePaths = new String[10];
	private int fileIdx = 0;
	
	
	
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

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
	 * Returns the slot index and doubles the array when it is full: after ten calls slots 0 to 9
	 * are used, so the eleventh call copies to length 20 and returns 10.
	 */
	public int addAttachFile(String path) {
		int currIdx = fileIdx;
		if (currIdx == filePaths.length)
			filePaths = Arrays.copyOf(filePaths, currIdx * 2);
		filePaths[currIdx] = path;
		fileIdx ++;
		return  currIdx;
	}

	public void setFromUser(String from_user)
	{
		this.fromUser = from_user;
	}

	public void setFromName(String from_name)
	{
		this.fromName = from_name;
	}

	public void setToName(String to_name)
	{
		this.toName = to_name;
	}

	public void setToUser(String to_user)
	{
		this.toUser = to_user;
	}

	public void setReply(String reply)
	{
		this.reply = reply;
	}

	public void setAddUsers(String add_user)
	{
		this.addUsers = add_user;
	}

	public void setNoteTitle(String title)
	{
		this.noteTitle = title;
	}

	public void setNoteBody(String body)
	{
		this.noteBody = body;
	}

	public boolean isEmpty()
	{
		return (this.users != null && this.users.size() > 0) ? true : false;
	}

	public String getToUser()
	{
		return toUser;
	}

	public String getToName()
	{
		return toName;
	}

	public String getNoteTitle()
	{
		return noteTitle;
	}

	public String getNoteBody()
	{
		return noteBody;
	}

	public String getFromUser()
	{
		return fromUser;
	}

	public String getFromName()
	{
		return fromName;
	}

	public Vector getUsers()
	{
		return users;
	}

	public String getReply()
	{
		return reply;
	}

	public String getState()
	{
		return state;
	}

	public int getUsersSize()
	{
		return users.size();
	}

	public int getFails()
	{
		return fails;
	}

	/**
	 * Returns entries minus failures, so 5 entries with 2 failures return 3; an empty list returns
	 * 0 without contacting the server. Each entry overwrites toUser and toName, so the last entry
	 * remains afterwards.
	 */
	public int send() throws Exception
	{
		fails = 0;
		int userSize = 0;
		if (users != null && users.size() > 0)
		{
			userSize = users.size();

			for (int i = 0; i < users.size(); i++)
			{
				String[] arr = (String[]) users.elementAt(i);
				setToUser(arr[1]);
				setToName(arr[0]);
				if (!sending())
				{
					fails++;
				}
			}
		}
		int sends = userSize - fails;
		return sends;
	}

	/**
	 * Returns false only after a caught MessagingException. Properties and Session are rebuilt on
	 * every call, so a change to host, port or credentials applies to the next recipient.
	 */
	private boolean sending() throws Exception
	{
		boolean status = false;
		
	    Properties props = new Properties();
	    props.put("mail.smtp.host", host);
	    props.put("mail.smtp.port", String.valueOf(port));
	    props.put("mail.transport.protocol", protocol);
	    
	    Authenticator authenticator = null;
	    
	    // Authentication is switched on only for a non-empty user name; otherwise the Session gets
	    // a null Authenticator.
	    if (this.userName != null && !this.userName.equals("")) {
	    	props.put("mail.smtp.auth", "true");
	    	authenticator = new SMTPAuthenticator(this.userName, this.password);
	    }
	    
	    if (starttlsEnable) {
	    	
	    	props.put("mail.smtp.starttls.enable", Boolean.toString(starttlsEnable));
	    	
	    }
	    
	    Session sess = Session.getInstance(props,authenticator);
		
		try
		{
			
			MimeMessage msg = new MimeMessage(sess);
			
			// The two-argument InternetAddress constructor can throw UnsupportedEncodingException,
			// which is not a MessagingException and so leaves through send() instead of being
			// counted in fails.
			InternetAddress from = new InternetAddress(this.getFromUser(),this.getFromName());
			msg.setFrom(from);

			 
			InternetAddress to = new InternetAddress(this.getToUser(),this.getToName());

			msg.setRecipient(Message.RecipientType.TO, to);
			
			// The recipient name and a space go before the title when a name is set: name Kim and
			// title Report give the subject Kim Report.
			if (noteTitle == null || noteTitle.equals("")) {
				msg.setSubject("No Title");
			} else {
				String names = "";
				if(!this.getToName().equals("")) names = this.getToName()+" ";
				msg.setSubject(names+noteTitle);
			}
			
			if (noteBody == null || noteBody.equals("")) {
				msg.setContent("No Content", "text/html; charset="+this.encoding);
			} else {
				
				msg.setContent(noteBody, "text/html; charset="+this.encoding);
			}
			
			
			// With attachments, a multipart replaces the content set above: the body text first,
			// then one part per stored path, named by that path. The last setContent call in the
			// loop carries all the parts.
			if (fileIdx > 0) {
				MimeBodyPart messageBodyPart = new MimeBodyPart();
				messageBodyPart.setText(noteBody);
				
				Multipart multipart = new MimeMultipart();
				
				multipart.addBodyPart(messageBodyPart);
				for (int i = 0; i < fileIdx; i++) {
					messageBodyPart = new MimeBodyPart();
					DataSource source = new FileDataSource(filePaths[i]);
					messageBodyPart.setDataHandler(new DataHandler(source));
					messageBodyPart.setFileName(filePaths[i]);

					multipart.addBodyPart(messageBodyPart);
					
					msg.setContent(multipart);
				}
			}
			
			Transport.send(msg);
			
			state = this.host+" for send ^_^";
			status = true;
		}
		catch (MessagingException mex)
		{
			state = this.getFromUser() + ":::" +this.getToUser() + ":::" + mex.getMessage() +  this.host + " Connection failed .\n Do Not Send this mail.";
			mex.printStackTrace();
		}
		return status;
	}

	/**
	 * Splits on semicolons, so Kim,addr1;addr2 adds two entries, the second with an empty name.
	 * Tokens that fail validation are dropped without notice.
	 */
	public void addUsers(String usr)
	{
		if (usr == null || usr.equals(""))
			return;
		StringTokenizer st = new StringTokenizer(usr, ";");
		while (st.hasMoreTokens())
		{
			String entry[] = splitMail(st.nextToken());
			if (entry != null)
			{
				userCount++;
				users.add(entry);
			}
		}
	}

	/**
	 * Each non-empty path names a file read line by line, one name,address entry per line. A
	 * missing file throws IOException, and entries already read from earlier files stay in the
	 * list.
	 */
	public void putUsers(String[] mailaddr) throws IOException
	{
		if (mailaddr == null || mailaddr.length <= 0)
			return;

		for (int i = 0; i < mailaddr.length; i++)
		{
			String f = mailaddr[i];
			if (f == null || f.equals(""))
				continue;
			try (BufferedReader in = new BufferedReader(new FileReader(f)))
			{
				String line = null;
				while ((line = in.readLine()) != null)
				{
					String entry[] = splitMail(line);
					if (entry != null)
					{
						userCount++;
						users.add(entry);
					}
				}
			}
		}
	}

	/**
	 * Splits at the first comma, so Kim,addr gives {Kim, addr}. With no comma, or one at index 0,
	 * the name is empty and the whole string is the address. Returns null when the address fails
	 * validation.
	 */
	public String[] splitMail(String str)
	{
		int k = str.indexOf(",");
		String ss[] = new String[2];
		if (k > 0)
		{
			ss[0] = str.substring(0, k);
			ss[1] = str.substring(k + 1, str.length());
		}
		else
		{
			ss[0] = "";
			ss[1] = str;
		}
		if (!isValidMailAddress(ss[1])){
			ss = null;
		}
		return ss;
	}

	/**
	 * Needs text, then @, then dotted letters, digits or hyphens ending in a dot and two or more
	 * letters or one to three digits, optionally in brackets. A dotless host such as localhost
	 * fails.
	 */
	public boolean isValidMailAddress(String emailstr)
	{ 
		Pattern p = Pattern.compile ("^.+\\@(\\[?)[a-zA-Z0-9\\-\\.]+\\.([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(emailstr);
		return m.matches();
	}

	public void setHost(String host)
	{
		this.host = host;
	}
	
	class SMTPAuthenticator extends javax.mail.Authenticator {
		
		PasswordAuthentication passwordAuthentication;
		
		  SMTPAuthenticator(String userName, String password) {
		      passwordAuthentication = new PasswordAuthentication(userName, password);
		  }

		  public PasswordAuthentication getPasswordAuthentication() {
		      return passwordAuthentication;
		  }
		}
}
