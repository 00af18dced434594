package com.syladex.frame.mail;

import java.io.IOException;
import java.util.Vector;

/**
 * One message's fields plus an address book of "name,address" entries; send() mails each entry in
 * turn.
 */
public interface SendMail
{

	/** 보내는 사람 이메일 아이디 */
	public void setFromUser(String from_user);

	/** 보내는사람 이름 */
	public void setFromName(String from_name);

	/** 받는사람 이름 */
	public void setToName(String to_name);

	/** 받는사람 이메일 아이디 */
	public void setToUser(String to_user);

	/** 답장 받을주소 등록 */
	public void setReply(String reply);

	/** 대량 메일 추가주소 (이름,이메일;이름,이메일) */
	public void setAddUsers(String add_user);

	/** 메일 제목 */
	public void setNoteTitle(String title);

	/** 메일 내용 */
	public void setNoteBody(String body);

	/** 주소록에 등록된 주소가 있으면 true */
	public boolean isEmpty();

	/** 수신자 이메일 아이디 얻기 */
	public String getToUser();

	/** 수신자 이름 얻기 */
	public String getToName();

	/** 메일 제목 얻기 */
	public String getNoteTitle();

	/** 메일 본문 얻기 */
	public String getNoteBody();

	/** 송신자 이메일 아이디 얻기 */
	public String getFromUser();

	/** 송신자 이름 얻기 */
	public String getFromName();

	/** 주소록 얻기 */
	public Vector getUsers();

	/** 답장 주소 얻기 */
	public String getReply();

	/** 메일발송 메시지 얻기 */
	public String getState();

	/** 주소록 수 얻기 */
	public int getUsersSize();

	/** 발송실패한 수 얻기 */
	public int getFails();

	/** 메일 보내기 */
	public int send() throws Exception;

	/** 일련의 이메일 주소를 추가함 String user = "이름,주소;이름,주소" */
	public void addUsers(String user);

	/** 파일에 있는 주소들을 받음(반드시 추가할것. list.txt) Type : "이름,주소" */
	public void putUsers(String[] mailaddr) throws IOException;

	/** 파싱된 이메일 주소 얻기 (반드시 추가할것.) Type : "이름,주소" */
	public String[] splitMail(String mail);

	/** 첨부파일 추가( 추가한 인덱스 번호을 반환한다.(파라메터: 파일 절대 경로) 예)C://data/log.log */
	public int addAttachFile(String path);

	/** 올바른 이메일 주소 체크 이메일 형식이 맞으면 true를 틀리면 false을 반환한다. */
	public boolean isValidMailAddress(String emailstr);

	/** 보내는 SMTP 서버설정 */
	public void setHost(String host);
	
	/**
	 * Login and transport settings are read each time a message goes out.
	 */
	public void setUserName(String userName);
	
	public void setPassword(String password);
	
	public void setStarttlsEnable(boolean starttlsEnable);
	
	public void setPort(int port);
	
	public void setProtocol(String protocol);
	
	public void setEncoding(String encoding);
	
	



}
