<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><h1>Error</h1><p>The request could not be completed.</p><p><a href="<%= request.getContextPath() %>/list">Items</a></p></body></html>
