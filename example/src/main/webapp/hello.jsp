<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><p><%= request.getAttribute("greeting") %></p><p><a href="list">Items</a></p></body></html>
