<%@ page contentType="text/html; charset=UTF-8"
    import="com.syladex.frame.upload.FileObject, org.apache.commons.lang.StringEscapeUtils" %>
<html><body>
<h1>Uploaded</h1>
<ul>
<% for (Object o : (java.util.List) request.getAttribute("files")) { FileObject f = (FileObject) o; %>
  <li><%= StringEscapeUtils.escapeHtml(f.getFile().getName()) %> (<%= f.getFileSize() %> bytes)</li>
<% } %>
</ul>
<p><a href="list">Items</a></p>
</body></html>
