<%@ page contentType="text/html; charset=UTF-8"
    import="com.syladex.frame.renderer.ComboListRenderer, com.syladex.frame.vo.ValueObject" %>
<%@ taglib uri="http://syladex.com/frame/taglib" prefix="frame" %>
<html>
<head><title>Items</title></head>
<body>
<h1>Items</h1>
<%= new ComboListRenderer((ValueObject) request.getAttribute("rows"), "item").toHtmlAll() %>
<p><frame:pageLink name="list" action="list"/></p>
<h2>Upload a file</h2>
<form method="post" action="upload.do" enctype="multipart/form-data">
  <input type="file" name="doc"> <input type="submit" value="Upload">
</form>
<p><a href="hello.do?name=Frame">Say hello</a></p>
</body>
</html>
