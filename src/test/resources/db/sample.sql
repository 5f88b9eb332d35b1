-- Sample rows for tests and the start command. The licence expired long ago: no row makes it valid.
DELETE FROM Scadenza;
DELETE FROM Mappe;
DELETE FROM Elenco_Geomap;
DELETE FROM Elenco_TEST_POI;
INSERT INTO Scadenza (DataScadenza, Giorni) VALUES ('2020-01-31', 30);
INSERT INTO Mappe (mappa, attiva) VALUES ('Mapnik', '0'), ('Via_Traiana', '-1');
INSERT INTO Elenco_Geomap (Telefono, DataInizio, DataLancio, programma, zonaGPS)
    VALUES ('5550001', '03/15/2024', '03/15/2024 10:00:00', 'GeomapVT', 'gps');
INSERT INTO Elenco_TEST_POI (first_name, second_name, third_name, fourth_name, last_name, abilita_name) VALUES
    ('Arco', '41.1290', '16.8660', '40', 'Arco di Traiano', '1'),
    ('Ponte', '41.1310', '16.8700', '30', 'Ponte romano', '1');
