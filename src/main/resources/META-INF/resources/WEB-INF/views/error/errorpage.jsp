<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" isELIgnored="false" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>错误提示</title>
</head>
<body>
	<p>${exMsg}</p>
	<p>${ArgumentException_requestParerr}</p>
</body>
</html>
